package cn.callalin.android.jiakao.uygur.models;

/**
 * From the result panel: view the questions answered wrong.
 */
public class PracticeWrongEvent extends BaseModel2 {
}
