package cn.callalin.android.jiakao.uygur.models;

/**
 * Posted when the answer card's progress text is tapped; the practice screen opens the card.
 */
public class ProgressInfoClickEvent extends BaseModel2 {
}
