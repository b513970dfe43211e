package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted by the answer card's button in the exam mode (7). It is a SubmitExamEvent: the button
 * hands the paper in.
 */
public class CheckBoxActionEvent extends SubmitExamEvent {
}
