package cn.callalin.android.jiakao.uygur.data;

import java.io.Serializable;

/**
 * One cell of the answer card: the right and wrong tallies of a question, whether its last answer
 * was wrong, and the picked option mask. Serializable, so an exam's cards survive a restart.
 */
public class AnswerCardData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int questionId;
    private int rightCount;
    private int errorCount;
    private boolean lastError;
    private int answerIndex;

    public AnswerCardData() {
    }

    public AnswerCardData(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public boolean isLastError() {
        return lastError;
    }

    public void setLastError(boolean lastError) {
        this.lastError = lastError;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }
}
