package cn.callalin.android.jiakao.uygur.models;

/**
 * From the result panel: view the questions answered right.
 */
public class PracticeRightEvent extends BaseModel2 {
}
