package cn.callalin.android.jiakao.uygur.models;

/**
 * Asks the exam screen to hand its paper in, as the back button does.
 */
public class SubmitExamEvent extends BaseModel2 {
}
