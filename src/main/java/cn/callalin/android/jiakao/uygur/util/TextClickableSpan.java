/*
 * An abstract ClickableSpan with no added members; SpanUtils.highlightText accepts subclasses,
 * which supply onClick.
 */
package cn.callalin.android.jiakao.uygur.util;

import android.text.style.ClickableSpan;

public abstract class TextClickableSpan extends ClickableSpan {
}
