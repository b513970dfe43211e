package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted by QuestionPanelPool.postReset when a practice starts over.
 */
public class ResetEvent extends BaseModel2 {
}
