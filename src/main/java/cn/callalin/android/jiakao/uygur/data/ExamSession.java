/*
 * Mutable state of one exam or practice run: its questions and answer cards, done and total
 * counts, score, time and question limits, the ExamType, a PK opponent, and flags such as
 * finished, paused, locked, reviewing, wrong-only, exam mode, result display and sync. Each setter
 * stores its value as given, lists included by reference. No method checks one field against
 * another, so keeping doneCount within totalCount or the flags consistent is left to callers.
 * Every flag starts false except enabled, which starts true.
 */
package cn.callalin.android.jiakao.uygur.data;

import java.util.List;

public class ExamSession {
    /**
     * Kept apart from the questions list; nothing here ties their lengths or order together.
     */
    private List<AnswerCardData> answerCards;
    private boolean chainable = false;
    private int doneCount;
    /**
     * Null until set; there is no default exam type.
     */
    private ExamType examType;
    private boolean finished;
    private boolean locked;
    private String name;
    private boolean needSync;
    private PkerInfo opponent;
    private boolean paused;
    private boolean pkFinished;
    private boolean pkMode;
    private List<Question> questions;
    private int questionLimit;
    private boolean reviewing;
    private int score;
    private String sessionNote;
    private String sessionTag;
    private boolean showResult;
    private int timeLimit;
    private int totalCount;
    private boolean wrongOnly;
    private boolean examMode;
    /**
     * Starts true, so a new session counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Question> getQuestions() {
        return this.questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public List<AnswerCardData> getAnswerCards() {
        return this.answerCards;
    }

    public void setAnswerCards(List<AnswerCardData> answerCards) {
        this.answerCards = answerCards;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getDoneCount() {
        return this.doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWrongOnly() {
        return this.wrongOnly;
    }

    public void setWrongOnly(boolean wrongOnly) {
        this.wrongOnly = wrongOnly;
    }

    /**
     * Set for the exam mode (7): answers are then judged on the page but stored only when the
     * paper is handed in.
     */
    public boolean isExamMode() {
        return this.examMode;
    }

    public void setExamMode(boolean examMode) {
        this.examMode = examMode;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ExamType getExamType() {
        return this.examType;
    }

    public void setExamType(ExamType examType) {
        this.examType = examType;
    }

    public int getQuestionLimit() {
        return this.questionLimit;
    }

    public void setQuestionLimit(int questionLimit) {
        this.questionLimit = questionLimit;
    }

    public boolean isReviewing() {
        return this.reviewing;
    }

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPkMode() {
        return this.pkMode;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public boolean isShowResult() {
        return this.showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public boolean isNeedSync() {
        return this.needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public String getSessionTag() {
        return this.sessionTag;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public void setSessionNote(String sessionNote) {
        this.sessionNote = sessionNote;
    }

    public boolean isPkFinished() {
        return this.pkFinished;
    }

    public void setPkFinished(boolean pkFinished) {
        this.pkFinished = pkFinished;
    }

    public PkerInfo getOpponent() {
        return this.opponent;
    }

    public void setOpponent(PkerInfo opponent) {
        this.opponent = opponent;
    }

    public boolean isChainable() {
        return this.chainable;
    }

    /**
     * Returns this so the call can be chained or passed on, e.g. new
     * ExamSession().setChainable(true); every other setter here returns void.
     */
    public ExamSession setChainable(boolean chainable) {
        this.chainable = chainable;
        return this;
    }
}
