/*
 * Holds one question's ranking inputs, each meant to lie in 0-1, and combines them into a weighted
 * score that is cached.
 */
package cn.callalin.android.jiakao.uygur.ranking;

class QuestionScore {
    public String questionId;
    public float accuracyRate;// 0-1
    public float difficulty;// 0-1 错误率
    public float relatedRate;// 0-1
    public float randomFactor;// 0-1
    public int answerCount;
    public float score;

    public float computeScore() {
        if (score == 0) {
            float factor = 0;
            // The answer-count factor is 1 for unanswered questions, 0 for 1-3 answers, -0.5 for
            // 4-5 and -count/6 beyond that; 12 answers give -2, which lowers the score by 0.4.
            if (answerCount == 0) {
                factor = 1;
            } else if (answerCount > 0 && answerCount <= 3) {
            } else if (answerCount > 3 && answerCount <= 5) {
                factor = -0.5f;
            } else {
                factor = -answerCount / 6f;
            }
            score = 0.2f * factor + (accuracyRate * 0.15f + difficulty * 0.05f
                    + relatedRate * 0.5f + randomFactor * 0.1f);
        }
        return score;
    }
}
