/*
 * Separates first-answer rows (UV) from every-answer rows (PV); the constant's name text is what
 * gets stored in count_type.
 */
package cn.callalin.android.jiakao.uygur.practice_statistics.data;

public enum CountType {
    UV,   //独立访客数
    PV    //浏览量
}
