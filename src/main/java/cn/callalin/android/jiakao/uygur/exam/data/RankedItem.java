/*
 * Pairs a question position with a rank and an option type, and orders items by descending rank
 * through Comparable.
 */
package cn.callalin.android.jiakao.uygur.exam.data;

public class RankedItem implements Comparable {
	@Override
	public int compareTo(Object o) {
		return compareRank((RankedItem) o);
	}

	private int position;
	private int rank;
	private OptionType type;

	public RankedItem(int position, int rank, OptionType type) {
		this.position = position;
		this.rank = rank;
		this.type = type;
	}

	public int getQuestionId() {
		return position;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public OptionType getOptionType() {
		return type;
	}

	// Higher rank sorts first
	public int compareRank(RankedItem other) {
		// With this rank 3 and other rank 5 the result is 2, so this item sorts after the other.
		return other.rank - rank;
	}
}
