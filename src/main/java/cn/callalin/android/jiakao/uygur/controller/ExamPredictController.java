/*
 * Creates its only instance eagerly in a private field and declares a two-value PredictType enum.
 */
package cn.callalin.android.jiakao.uygur.controller;

public class ExamPredictController {
    private static ExamPredictController instance = new ExamPredictController();

    public static enum PredictType {
        Practice, Exam;
    }

    private ExamPredictController() {

    }

}
