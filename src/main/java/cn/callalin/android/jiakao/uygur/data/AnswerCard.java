/*
 * Holds a graded answer sheet: a name, the AnswerCardData entries, counts of correct, wrong and
 * blank answers, and whether the sheet was submitted. Each setter stores its value as given, the
 * list by reference. Nothing here recomputes the counts from the list, so callers must keep the
 * counts and the entries in step.
 */
package cn.callalin.android.jiakao.uygur.data;

import java.util.List;

public class AnswerCard {
    private List<AnswerCardData> answerCards;
    private int blankCount;
    private int correctCount;
    private String name;
    private boolean submitted;
    private int wrongCount;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSubmitted() {
        return this.submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public int getCorrectCount() {
        return this.correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getWrongCount() {
        return this.wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getBlankCount() {
        return this.blankCount;
    }

    public void setBlankCount(int blankCount) {
        this.blankCount = blankCount;
    }

    public List<AnswerCardData> getAnswerCards() {
        return this.answerCards;
    }

    public void setAnswerCards(List<AnswerCardData> answerCards) {
        this.answerCards = answerCards;
    }
}
