/*
 * Mutable bag of exam settings. It holds question counts and per-question scores for single,
 * multiple-choice and judge questions, the pass score and total time, and limits for normal, real,
 * VIP and PK exams. It also holds bonus and penalty values for PK and intelligent modes, and
 * reserve slots. Every field is an int or a boolean that starts at zero or false. Setters store
 * values unchecked, so nothing here ensures that counts times scores add up to any total or that a
 * time limit is positive.
 */
package cn.callalin.android.jiakao.uygur.data;

public class ScoreConfig {
    private int chapterCount;
    /**
     * Starts false, unlike ExamSession.enabled which starts true, so a new config reads as
     * disabled until set.
     */
    private boolean enabled;
    private int intelligentBonus;
    private int intelligentPenalty;
    private int intelligentScore;
    /**
     * judgeCount, multiCount and singleCount pair with judgeScore, multiScore and singleScore: a
     * count of questions of that type and the score for each.
     */
    private int judgeCount;
    private int judgeScore;
    private int multiCount;
    private int multiScore;
    private int normalBonus;
    private int normalTimeLimit;
    private int passScore;
    /**
     * The PK group: per-question score, bonus and penalty, question count, round count and time
     * limit. The intelligent fields repeat the score, bonus and penalty pattern.
     */
    private int pkBonus;
    private int pkPenalty;
    private int pkQuestionCount;
    private int pkRoundCount;
    private int pkScore;
    private int pkTimeLimit;
    private int practiceLimit;
    private int realExamCount;
    private int realExamTime;
    /**
     * Eight reserve slots, A to G here and H below, with no meaning fixed in this class.
     */
    private int reserveA;
    private int reserveB;
    private int reserveC;
    private int reserveD;
    private int reserveE;
    private int reserveF;
    private int reserveG;
    private int singleCount;
    private int singleScore;
    private int totalTime;
    private int vipCount;
    private int vipTime;
    private int vipScore;
    private int reserveH;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSingleCount() {
        return this.singleCount;
    }

    public void setSingleCount(int singleCount) {
        this.singleCount = singleCount;
    }

    public int getMultiCount() {
        return this.multiCount;
    }

    public void setMultiCount(int multiCount) {
        this.multiCount = multiCount;
    }

    public int getJudgeCount() {
        return this.judgeCount;
    }

    public void setJudgeCount(int judgeCount) {
        this.judgeCount = judgeCount;
    }

    public int getSingleScore() {
        return this.singleScore;
    }

    public void setSingleScore(int singleScore) {
        this.singleScore = singleScore;
    }

    public int getMultiScore() {
        return this.multiScore;
    }

    public void setMultiScore(int multiScore) {
        this.multiScore = multiScore;
    }

    public int getJudgeScore() {
        return this.judgeScore;
    }

    public void setJudgeScore(int judgeScore) {
        this.judgeScore = judgeScore;
    }

    public int getPassScore() {
        return this.passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getPracticeLimit() {
        return this.practiceLimit;
    }

    public void setPracticeLimit(int practiceLimit) {
        this.practiceLimit = practiceLimit;
    }

    public int getPkRoundCount() {
        return this.pkRoundCount;
    }

    public void setPkRoundCount(int pkRoundCount) {
        this.pkRoundCount = pkRoundCount;
    }

    public int getPkTimeLimit() {
        return this.pkTimeLimit;
    }

    public void setPkTimeLimit(int pkTimeLimit) {
        this.pkTimeLimit = pkTimeLimit;
    }

    public int getPkQuestionCount() {
        return this.pkQuestionCount;
    }

    public void setPkQuestionCount(int pkQuestionCount) {
        this.pkQuestionCount = pkQuestionCount;
    }

    public int getNormalTimeLimit() {
        return this.normalTimeLimit;
    }

    public void setNormalTimeLimit(int normalTimeLimit) {
        this.normalTimeLimit = normalTimeLimit;
    }

    public int getRealExamCount() {
        return this.realExamCount;
    }

    public void setRealExamCount(int realExamCount) {
        this.realExamCount = realExamCount;
    }

    public int getRealExamTime() {
        return this.realExamTime;
    }

    public void setRealExamTime(int realExamTime) {
        this.realExamTime = realExamTime;
    }

    public int getVipCount() {
        return this.vipCount;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public void setVipTime(int vipTime) {
        this.vipTime = vipTime;
    }

    public void setVipScore(int vipScore) {
        this.vipScore = vipScore;
    }

    public void setReserveH(int reserveH) {
        this.reserveH = reserveH;
    }

    public void setReserveA(int reserveA) {
        this.reserveA = reserveA;
    }

    public void setReserveB(int reserveB) {
        this.reserveB = reserveB;
    }

    public void setReserveC(int reserveC) {
        this.reserveC = reserveC;
    }

    public void setReserveD(int reserveD) {
        this.reserveD = reserveD;
    }

    public void setReserveE(int reserveE) {
        this.reserveE = reserveE;
    }

    public void setReserveF(int reserveF) {
        this.reserveF = reserveF;
    }

    public void setReserveG(int reserveG) {
        this.reserveG = reserveG;
    }

    public int getPkScore() {
        return this.pkScore;
    }

    public void setPkScore(int pkScore) {
        this.pkScore = pkScore;
    }

    public int getPkBonus() {
        return this.pkBonus;
    }

    public void setPkBonus(int pkBonus) {
        this.pkBonus = pkBonus;
    }

    public int getPkPenalty() {
        return this.pkPenalty;
    }

    public void setPkPenalty(int pkPenalty) {
        this.pkPenalty = pkPenalty;
    }

    public int getIntelligentScore() {
        return this.intelligentScore;
    }

    public void setIntelligentScore(int intelligentScore) {
        this.intelligentScore = intelligentScore;
    }

    public int getIntelligentBonus() {
        return this.intelligentBonus;
    }

    public void setIntelligentBonus(int intelligentBonus) {
        this.intelligentBonus = intelligentBonus;
    }

    public int getIntelligentPenalty() {
        return this.intelligentPenalty;
    }

    public void setIntelligentPenalty(int intelligentPenalty) {
        this.intelligentPenalty = intelligentPenalty;
    }

    public int getNormalBonus() {
        return this.normalBonus;
    }

    public void setNormalBonus(int normalBonus) {
        this.normalBonus = normalBonus;
    }
}
