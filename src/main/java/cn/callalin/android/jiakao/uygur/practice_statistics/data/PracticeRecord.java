/*
 * Carries one answered question's id, its practice-or-exam type and its right-or-wrong result to
 * PracticeStatisticsManager, which reads it only through the getters.
 */
package cn.callalin.android.jiakao.uygur.practice_statistics.data;

public class PracticeRecord {

    int questionId;
    QuestionType questionType;
    QuestionStatus questionStatus;

    /**
     * Leaves type and status null, and there are no setters; the statistics manager reads their
     * int fields, so both must be set before such a record is added.
     */
    public PracticeRecord() {
    }

    public PracticeRecord(int questionId, QuestionType questionType, QuestionStatus questionStatus) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionStatus = questionStatus;
    }

    public int getQuestionId() {
        return questionId;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public QuestionStatus getQuestionStatus() {
        return questionStatus;
    }

}
