package cn.callalin.android.jiakao.uygur.common.adapter;

/**
 * Cell backgrounds (drawable resource ids) and text colours for blank, wrong and right answer
 * cells, each background in a selected and a plain form.
 */
class AnswerCardColorScheme {
    int emptySelectedBg;
    int emptyBg;
    int errorSelectedBg;
    int errorBg;
    int correctSelectedBg;
    int correctBg;
    int blankTextColor;
    int correctTextColor;
    int errorTextColor;
}
