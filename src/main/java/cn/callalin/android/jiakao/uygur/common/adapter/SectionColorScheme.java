package cn.callalin.android.jiakao.uygur.common.adapter;

/**
 * AnswerCardColorScheme plus the colours of the chapter header rows.
 */
class SectionColorScheme extends AnswerCardColorScheme {
    int headerBg;
    int headerTextColor;
}
