/*
 * Builds Spanned text for a TextView by styling the first occurrence of a target substring with a
 * dip font size, a parsed colour and an optional click span. It also gives a shortcut for reading
 * string resources through the TaskExecutor context.
 */
package cn.callalin.android.jiakao.uygur.util;

import android.graphics.Color;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.StringUtils;

/**
 * TextView.setText(String) -> TextView.setText(Spannable)
 */
public class SpanUtils {

    public static String getStringById(@StringRes int resourceId){
        return TaskExecutor.getContext().getResources().getString(resourceId);
    }

    /**
     * 高亮字符串中指定的部分，用于 TextView.setText(Spannable) 中，生成 Spanned
     * @param source 字符串总体
     * @param target 需要高亮的部分
     * @param color 高亮的颜色值，"#FFFFFF"
     * @param fontSize 字体大小，dip 大小
     */
    public static Spanned buildSpannable(String source, String target, String color, int fontSize){
        // Passes no click span, so the text is only resized or recoloured.
        return highlightText(source, target, color, fontSize, null);
    }

    public static Spanned highlightText(String source, String target, String color, int fontSize, TextClickableSpan clickSpan){

        Spannable spannable;
        if(StringUtils.isEmpty(source)){
            spannable = new SpannableString("");
        }else if(StringUtils.isEmpty(target)){
            spannable = new SpannableString(source);
        }else {
            // indexOf finds only the first occurrence, and later matches stay unstyled.
            int index = source.indexOf(target);
            int length = target.length();
            spannable = new SpannableString(source);

            // 目标不在字符串中时不设置样式
            if (index >= 0) {
                // 字体大小
                if (fontSize > 0) {
                    // The true flag makes the size dip, scaled by density.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize, true);
                    spannable.setSpan(sizeSpan, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 前景颜色
                if (StringUtils.isNotEmpty(color)) {
                    // Color.parseColor throws IllegalArgumentException on an unrecognised string
                    // such as "red1".
                    int intColor = Color.parseColor(color);
                    // With EXCLUSIVE_INCLUSIVE, text inserted right at the end of the range takes
                    // the colour too.
                    spannable.setSpan(new ForegroundColorSpan(intColor), index, index + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if(clickSpan != null){
                    // The click only fires when the TextView has a movement method such as
                    // LinkMovementMethod.
                    spannable.setSpan(clickSpan, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }
}
