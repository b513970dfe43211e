package cn.callalin.android.jiakao.uygur.models;

/**
 * From the result panel: practise the undone questions, or everything again once all are done.
 */
public class PracticeAgainEvent extends BaseModel2 {
}
