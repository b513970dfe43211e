/*
 * Holds the options for one exam session: exam type, question count, chapter id, time limit,
 * answer display, error limit and review mode. It also carries the Activity that created it and
 * the list of questions. Only the type, count, chapter, activity and questions can be read back
 * here. Every value is set through a setter after construction.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.app.Activity;

import java.util.List;

public class ExamSettings {

    private ExamType examType;
    // 总题量
    private int questionCount;
    // 章节id
    private int chapter;
    // 时间限制
    private int timeLimit;
    // 是否显示答案
    private boolean showAnswer;
    // 错题量
    private int errorLimit;

    private Activity activity;

    private List<Question> questions;

    /**
     * Only the activity is set here. Every other field keeps its Java default (null, 0 or false)
     * until its setter runs.
     */
    public ExamSettings(Activity activity) {
        this.activity = activity;
    }

    // 是否开启回顾模式
    private boolean reviewMode;

    public Activity getActivity() {
        return activity;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public ExamType getExamType() {
        return examType;
    }

    public void setExamType(ExamType examType) {
        this.examType = examType;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setErrorLimit(int errorLimit) {
        this.errorLimit = errorLimit;
    }

    /**
     * Unlike the other setters, this one returns this, so the call can be chained onto
     * construction.
     */
    public ExamSettings setReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
        return this;
    }
}
