package cn.callalin.android.jiakao.uygur.models;

/**
 * Asks the practice screen to toggle the favourite mark of the current question.
 */
public class FavoriteQuestionEvent extends BaseModel2 {
}
