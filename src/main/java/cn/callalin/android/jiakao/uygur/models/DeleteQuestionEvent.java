package cn.callalin.android.jiakao.uygur.models;

/**
 * Asks the practice screen to take the current question out of the favourites (mode 4) or the mistakes (mode 5).
 */
public class DeleteQuestionEvent extends BaseModel2 {
}
