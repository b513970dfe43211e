/*
 * Receives a QuestionView together with whether its answer was correct.
 */
package cn.callalin.android.jiakao.uygur;

public interface ResultCallback {

    void onResult(QuestionView view, boolean correct);
}
