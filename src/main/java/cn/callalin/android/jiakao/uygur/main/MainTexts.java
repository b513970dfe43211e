/*
 * Holds the two main tab titles, resolved from string resources once, when this class is first
 * initialized.
 */
package cn.callalin.android.jiakao.uygur.main;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

public final class MainTexts {
    public static final String firstTabTitle = SpanUtils.getStringById(R.string.jiakao__kemu1);
    public static final String secondTabTitle = SpanUtils.getStringById(R.string.jiakao__kemu4);
}
