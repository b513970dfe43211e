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
		// Sorts descending by score. Scores are scaled by 1000 and truncated, so gaps under 0.001
		// compare as equal.
		return (int) (score2.score * 1000 - score1.score * 1000);
	}
}
