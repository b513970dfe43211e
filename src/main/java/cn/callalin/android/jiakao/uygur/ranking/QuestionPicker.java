/*
 * Ranks practice questions for an intelligent exam. Each question gets a QuestionScore built from
 * its wrong rate, its answer stats from PracticeRecordDao and a random factor. Questions with a
 * positive first stats count raise a related rate on the questions listed next to them in a rate
 * file. That file is reached through rateIndex, a map from question id to byte offset that is
 * loaded from an asset when the class initialises. The scores are sorted with ScoreComparator, and
 * the top entries become new, shuffled Question objects.
 */
package cn.callalin.android.jiakao.uygur.ranking;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.data.IndexPair;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionPicker {
	/**
	 * Only the XIAO_CHE car style has a count here: KEMU_1 yields the top 100 questions, KEMU_4
	 * the top 50, and every other combination returns null.
	 */
	public static List<Question> pickQuestions(CarStyle carstyle,
			KemuStyle kemustyle) {
		long startTime = System.currentTimeMillis();
		if (carstyle == CarStyle.XIAO_CHE) {
			if (kemustyle == KemuStyle.KEMU_1) {
				LogUtils.debug("devtag", "get Intelligent question: "
						+ (System.currentTimeMillis() - startTime));
				return QuestionPicker.pickQuestions(100);
			}
			if (kemustyle == KemuStyle.KEMU_4) {
				LogUtils.debug("devtag", "get Intelligent question: "
						+ (System.currentTimeMillis() - startTime));
				return QuestionPicker.pickQuestions(50);
			}
		}
		return null;
	}

	private static HashMap<String, Integer> rateIndex;
	static {
		// Runs when the class initialises, so parseRateMap has its offsets before any pick.
		loadRateIndex();
	}

	public static List<Question> pickQuestions(int count) {
		Map<String, QuestionScore> scores = new HashMap<String, QuestionScore>();
		List<Question> allQuestions = QuestionQuery.listQuestionsWithWrongRate();
		Map<String, IndexPair> statsMap = PracticeRecordDao.getQuestionStats();

		// The first pass creates every score before related rates are spread, because a question's
		// related entries can point to questions that come later in the list.
		for (Question q : allQuestions) {
			QuestionScore s = new QuestionScore();
			s.difficulty = (float) q.getWrongRate();
			scores.put(String.valueOf(q.getQuestionId()), s);
		}
		for (Question q : allQuestions) {
			QuestionScore s = scores.get(String.valueOf(q.getQuestionId()));
			s.questionId = String.valueOf(q.getQuestionId());
			s.randomFactor = (float) Math.random();
			IndexPair stats = statsMap.get(s.questionId);
			if (stats != null) {
				// answerCount sums both stats counts. With a first count of zero or less,
				// accuracyRate stays 0 and this question passes no related rate on.
				s.answerCount = stats.getFirst() + stats.getSecond();
				if (stats.getFirst() <= 0)
					continue;
				// For stats (3, 1) the accuracy is 3 / 4 = 0.75.
				s.accuracyRate = 1f * stats.getFirst()
						/ (stats.getFirst() + stats.getSecond());
				Map<String, Float> rateMap = parseRateMap(s.questionId);
				if (rateMap == null)
					continue;
				for (Map.Entry<String, Float> entry : rateMap.entrySet()) {
					QuestionScore relatedScore = scores.get(entry.getKey());
					if (relatedScore != null) {
						// Each entry closes value/100 of the remaining gap to 1. Starting from 0,
						// values 40 then 50 give 0.4 and then 0.4 + 0.6 × 0.5 = 0.7, so the rate
						// stays at most 1 while values are at most 100.
						relatedScore.relatedRate += (1f - relatedScore.relatedRate)
								* entry.getValue() / 100;
					}
				}
			}
		}
		List<Question> sortedQuestions = toSortedQuestions(scores);
		// Returns a view of the sorted list holding at most count questions, or fewer when fewer
		// exist.
		return sortedQuestions.subList(0, Math.min(sortedQuestions.size(), count));
	}

	/**
	 * Returns null for an empty key, a missing index or a key with no offset. Otherwise it returns
	 * the related-question map, which may be partial if reading fails, since exceptions are only
	 * logged.
	 */
	public static Map<String, Float> parseRateMap(String key) {
		if (rateIndex == null || StringUtils.isEmpty(key))
			return null;
		Integer pos = rateIndex.get(key);
		if (pos == null) {
			return null;
		}
		Map<String, Float> rateMap = new HashMap<String, Float>();
		try {
			// 以tab分隔的 题目id / 分值 交替序列
			String rateString = new String(readRateBlock(pos));
			// With a limit of 20 the block gives at most 20 fields, so at most 10 id/score pairs;
			// the last field keeps any remaining text unsplit.
			String[] questions = rateString.split("\t", 20);
			String previous = null;
			String scoreString = null;
			for (int i = 0; i < questions.length; ++i) {
				String e = questions[i];
				// Even fields are ids and odd fields are scores. An id is stored only when the
				// next id arrives, so "12\t40\t15\t30" stores 12→40 here and 15→30 after the loop.
				if (i % 2 == 0) {
					if (StringUtils.isNotEmpty(previous)) {
						rateMap.put(previous, AppHelper.parseFloatSafe(scoreString));
					}
					previous = e;
				} else {
					scoreString = e;
				}
			}
			// Stores the final pair, which no following id would flush.
			if (previous != null && scoreString != null) {
				rateMap.put(previous, AppHelper.parseFloatSafe(scoreString));
			}
		} catch (Exception e) {
			LogUtils.error("默认替换", e);
		}
		return rateMap;
	}

	/**
	 * Synchronized, and skipped when the map already has entries, so the map is built only once.
	 * The asset holds tab-separated question ids and byte offsets that alternate and are paired
	 * the same way as in parseRateMap.
	 */
	private static synchronized void loadRateIndex() {
		if (CollectionUtils.isEmpty(rateIndex)) {
			rateIndex = new HashMap<String, Integer>();
			String rateString = CursorUtils.readAssetText("data/intelligent_exam/e_rate_index.txt");
			String[] rateArray = rateString.split("\t");
			String previous = null;
			String positionString = null;
			for (int i = 0; i < rateArray.length; ++i) {
				String e = rateArray[i];
				if (i == rateArray.length - 2) {
					LogUtils.info("Ga", "a");
				}
				if (i % 2 == 0) {
					if (StringUtils.isNotEmpty(previous)) {
						rateIndex.put(previous,
								MiscUtils.parseInt(positionString));
					}
					previous = e;
				} else {
					positionString = e;
				}
			}
			if (previous != null && positionString != null) {
				rateIndex.put(previous, MiscUtils.parseInt(positionString));
			}
		}
	}

	/**
	 * Reads a fixed 1024-byte block starting at the given offset; the finally block closes the
	 * file even when seek or read throws.
	 */
	private static byte[] readRateBlock(int position) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(getRateFile(), "rw");
		try {
			raf.seek(position);
			byte[] buffer = new byte[1024];
			raf.read(buffer);
			return buffer;
		} finally {
			raf.close();
		}
	}

	private static File getRateFile() throws IOException {
		File externalFile = CursorUtils
				.getExternalFile("intelligent_exam/e_rate.text");
		// A zero length covers both a missing and an empty external file. In either case the asset
		// is copied out, because RandomAccessFile needs a file on disk and not an asset stream.
		if (externalFile.length() == 0) {
			CursorUtils.copy(TaskExecutor.getContext()
					.getAssets().open("data/intelligent_exam/e_rate.txt"),
					new FileOutputStream(externalFile));
		}
		return externalFile;
	}

	private static List<Question> toSortedQuestions(
			Map<String, QuestionScore> scores) {
		List<Question> list = new ArrayList<Question>();
		List<QuestionScore> scoreList = new ArrayList<QuestionScore>(
				scores.values());
		// 按得分从高到低进行题目的排序
		Collections.sort(scoreList, new ScoreComparator());
		for (Object data : scoreList) {
			QuestionScore qs = (QuestionScore) data;
			// Only the id is carried over: each result is a new Question built from the parsed id
			// and marked shuffled.
			Question q = new Question(Integer.parseInt(qs.questionId));
			q.setShuffled(true);
			list.add(q);
		}

		return list;
	}

}
