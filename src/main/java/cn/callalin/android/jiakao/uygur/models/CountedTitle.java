/*
 * Model pairing a title with a count and a checked flag, all set only through the three-argument
 * constructor; the empty constructor leaves them at their defaults.
 */
package cn.callalin.android.jiakao.uygur.models;

public class CountedTitle extends BaseModel2{
	private boolean checked;
	private int count;
	private String title;
	
	public CountedTitle() {
	}
	
	public CountedTitle(boolean checked, int count, String title) {
		this.checked = checked;
		this.count = count;
		this.title = title;
	}

	public boolean getChecked() {
		return checked;
	}

	public int getCount() {
		return count;
	}

	public String getTitle() {
		return title;
	}
	

}
