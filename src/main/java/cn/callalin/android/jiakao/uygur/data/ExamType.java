/*
 * Fixed set of exam kinds; each constant carries a key string equal to its own name in lower case,
 * which getExamName returns, e.g. PK_EXAM gives "pk_exam".
 */
package cn.callalin.android.jiakao.uygur.data;

import java.io.Serializable;

public enum ExamType implements Serializable {
    NORMAL_REAL_EXAM("normal_real_exam"),
    NORMAL_UNDONE_FIRST_EXAM("normal_undone_first_exam"),
    VIP_REAL_EXAM("vip_real_exam"),
    VIP_UNDONE_FIRST_EXAM("vip_undone_first_exam"),
    INTELLIGENT_EXAM("intelligent_exam"),
    PK_EXAM("pk_exam");

    private String examName;

    private ExamType(String examName) {
        this.examName = examName;
    }

    public String getExamName() {
        return this.examName;
    }
}
