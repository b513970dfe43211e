package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted by QuestionPanelPool.postClear when a practice starts over.
 */
public class ClearEvent extends BaseModel2 {
}
