package cn.callalin.android.selectcity.model;

/**
 * A letter section of the area list; the letter is also its title.
 */
public class SectionItem {

	private final String letter;

	public SectionItem(String letter) {
		this.letter = letter;
	}

	public String getLetter() {
		return letter;
	}

	public String getTitle() {
		return letter;
	}
}
