/*
 * Holds the row and column FlowLayout assigns to a child while measuring.
 */
package cn.callalin.android.selectcity.ui;

class ChildPosition {

	int row;
	int column;
	public ChildPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}
}
