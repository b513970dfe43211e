/*
 * Question source; the type int, 0 for practice and 1 for exam, is written to the type column.
 */
package cn.callalin.android.jiakao.uygur.practice_statistics.data;

public enum QuestionType {

    //练习
    Practice(0),

    //考试
    Exam(1);

    public int type;

    QuestionType(int type) {
        this.type = type;
    }
}
