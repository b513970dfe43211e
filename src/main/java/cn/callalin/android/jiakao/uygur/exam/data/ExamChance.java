package cn.callalin.android.jiakao.uygur.exam.data;

/**
 * One row of t_exam_regular: how many true/false, single and multiple choice questions an exam
 * paper takes from a chapter.
 */
public class ExamChance {
    private int chapter;
    private int city;
    private int tfCount;
    private int singleCount;
    private int multiCount;

    public ExamChance(int chapter, int city, int tfCount, int singleCount, int multiCount) {
        this.chapter = chapter;
        this.city = city;
        this.tfCount = tfCount;
        this.singleCount = singleCount;
        this.multiCount = multiCount;
    }

    public int getChapter() {
        return chapter;
    }

    /**
     * Passed on as the section filter of the chapter's questions; 0 takes every section.
     */
    public int getCity() {
        return city;
    }

    public int getTfCount() {
        return tfCount;
    }

    public int getSingleCount() {
        return singleCount;
    }

    public int getMultiCount() {
        return multiCount;
    }
}
