package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted by the answer card's check box in the practice modes. It is a FavoriteQuestionEvent: the
 * check box marks or unmarks the current question as a favourite.
 */
public class WrongQuestionToggleEvent extends FavoriteQuestionEvent {
}
