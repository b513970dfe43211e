package cn.callalin.android.jiakao.uygur.models;

/**
 * Asks the exam screen to hand its paper in at once, without asking.
 */
public class ForceFinishExamEvent extends BaseModel2 {
}
