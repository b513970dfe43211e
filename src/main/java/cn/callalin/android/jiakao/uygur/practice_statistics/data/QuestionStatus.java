/*
 * Answer result; the status int, 0 for wrong and 1 for right, is written to the result column.
 */
package cn.callalin.android.jiakao.uygur.practice_statistics.data;

public enum QuestionStatus {

    //题目做错
    Error(0),

    //题目做对
    Right(1);

    public int status;

    QuestionStatus(int status) {
        this.status = status;
    }
}
