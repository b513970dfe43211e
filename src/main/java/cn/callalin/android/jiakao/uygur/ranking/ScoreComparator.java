/*
 * Orders QuestionScore objects from highest to lowest score, calling computeScore first so the
 * cached scores are filled.
 */
package cn.callalin.android.jiakao.uygur.ranking;

import java.util.Comparator;

final class ScoreComparator implements Comparator<Object> {
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareScores((QuestionScore) obj1, (QuestionScore) obj2);
	}

	public int compareScores(QuestionScore score1, QuestionScore score2) {
		score1.computeScore();
		score2.computeScore();
		// Sorts descending by score.
		return Double.compare(score2.score, score1.score);
	}
}
