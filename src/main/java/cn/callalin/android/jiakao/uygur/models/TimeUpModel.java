package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted by ExamTimer when the time is up. It is a ForceFinishExamEvent, so the exam is handed in
 * by the handler of that event.
 */
public class TimeUpModel extends ForceFinishExamEvent {
}
