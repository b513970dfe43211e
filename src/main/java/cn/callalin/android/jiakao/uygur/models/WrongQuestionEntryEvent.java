package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted by the answer card's button in the favourites and mistakes modes (4, 5). It is a
 * DeleteQuestionEvent: the button takes the current question out of that list.
 */
public class WrongQuestionEntryEvent extends DeleteQuestionEvent {
}
