/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure must run before onLayout. It stores each row's height in lineHeights
 * and each child's row and column in a ChildPosition kept under a keyed view tag, and onLayout
 * reads both back to place the children, centring each one vertically in its row. The gap before a
 * child is the larger of its left margin and columnSpacing. lineSpacing is counted below every row
 * except the last.
 */
package cn.callalin.android.selectcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.framework.core.R;

public class FlowLayout extends ViewGroup {
	/**
	 * 按行号保存每一行的高度，
	 * 每个item view的行列信息借用childView.tag保存;
	 */

	private SparseIntArray lineHeights = new SparseIntArray();
	private int lineSpacing = 10;
	private int columnSpacing = 10;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//首先清空数据
		lineHeights.clear();

		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		//保存横向与竖向MeasureSpec的模式
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int lineWidth = 0;
		int lineHeight = 0;
		int maxWidth = 0;
		int height = 0;

		//记录行号与列号
		int row = 0;
		int column = 0;

		int width = 0;
		int childCount = getChildCount();
		View child = null;
		for (int i = 0; i < childCount; i++) {

			child = getChildAt(i);
			// Measures the child against this layout's own specs and the child's layout params.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childmeasuredWidth = child.getMeasuredWidth();
			int childmeasuredHeight = child.getMeasuredHeight();

			LayoutParams clp = child.getLayoutParams();
			int margin = 0;//左边距
			// Margins only count when the child has MarginLayoutParams; otherwise they are zero.
			if (clp instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				margin = lp.leftMargin;
				childmeasuredHeight += lp.topMargin + lp.bottomMargin;
			}
			// The first child in a row gets no leading gap.
			if (column != 0) {
				childmeasuredWidth += Math.max(margin, columnSpacing);
			}

			// Every row's stored height includes the spacing below it; the last row's spacing is
			// taken off again when the last child is reached.
			int childLineHeight = childmeasuredHeight + lineSpacing;

			//当宽度过小，以至于无法显示view或者gone掉的view占的高度与间距不显示
			if (child.getVisibility() == GONE || child.getMeasuredWidth() > specWidth) {
				child.setVisibility(GONE);
				childmeasuredWidth = 0;
				childLineHeight = 0;
			}

			//加上当前这个view，长度超过限定长度，换行
			if ((lineWidth + childmeasuredWidth) > specWidth) {
				lineHeights.put(row, lineHeight);
				height += lineHeight;
				maxWidth = Math.max(maxWidth, lineWidth);

				//多余的列
				if (column != 0) {
					// A child that starts a row drops the gap that was added for its old column.
					childmeasuredWidth -= Math.max(margin, columnSpacing);
				}
				lineWidth = childmeasuredWidth;
				lineHeight = childLineHeight;
				column = 0;
				row++;
			} else {//普通的横向排列
				lineHeight = Math.max(lineHeight, childLineHeight);
				lineWidth += childmeasuredWidth;
			}

			//记录最后一个view的高度信息
			if (i == childCount - 1) {
				lineHeight -= lineSpacing;
				height += lineHeight;
				maxWidth = Math.max(maxWidth, lineWidth);
				lineHeights.put(row, lineHeight);
			}

			// A string resource id serves as the tag key. An existing ChildPosition is updated in
			// place instead of being reallocated on every measure pass.
			ChildPosition cp = (ChildPosition) child.getTag(R.string.select_city__flow_layout_tag_id);
			if (cp == null) {
				child.setTag(R.string.select_city__flow_layout_tag_id, new ChildPosition(row, column++));
			} else {
				cp.column = column++;
				cp.row = row;
			}

		}
		//横向或纵向为EXACTLY时按照指定大小设置，否则按照测量大小设置
		width = widthMode == MeasureSpec.EXACTLY ? specWidth : maxWidth;
		height = heightMode == MeasureSpec.EXACTLY ? specHeight : height;

		this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Nothing has been measured, so there is nothing to place.
		if (lineHeights == null || lineHeights.size() == 0) return;

		int left = 0;
		int top = 0;
		int viewLineHeight = lineHeights.get(0);
		int currentRow = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			ChildPosition cp = (ChildPosition) child.getTag(R.string.select_city__flow_layout_tag_id);
			//根本就没有此item或者被隐藏
			if (cp == null || child.getVisibility() == GONE) {
				continue;
			}

			//新的一行，left重置，top下移一行
			if (cp.row > currentRow) {
				left = 0;
				top += viewLineHeight;
				viewLineHeight = lineHeights.get(cp.row);
				currentRow = cp.row;
			}

			int topMargin = 0;
			int leftMargin = 0;
			LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof MarginLayoutParams) {
				leftMargin = ((MarginLayoutParams) layoutParams).leftMargin;
				topMargin = ((MarginLayoutParams) layoutParams).topMargin;
			}

			//确定每一个item view的上左右下坐标
			//if the child is not the first column, add the left offset (margin or columnSpacing)
			if (cp.column != 0) {
				// Applies the same gap rule as onMeasure, so positions match the measured row
				// widths.
				left += Math.max(leftMargin, columnSpacing);
			}
			int right = left + child.getMeasuredWidth();

			//在行内垂直居中，偏移不小于topMargin
			int childTop = top;
			// Only the last row's stored height lacks spacing. SparseIntArray keeps keys in
			// ascending order, so keyAt(size - 1) is the highest row number.
			int rowSpacing = currentRow == lineHeights.keyAt(lineHeights.size() - 1) ? 0 : lineSpacing;
			// For a 120 px row that includes 30 px of spacing and a 60 px child, the offset is
			// max((120 - 30 - 60) / 2, topMargin) = 15 px when topMargin is 0. A child as tall as
			// the row sits at the row top.
			if (viewLineHeight - rowSpacing > child.getMeasuredHeight()) {
				childTop += Math.max((viewLineHeight - rowSpacing - child.getMeasuredHeight()) / 2, topMargin);
			}
			int bottom = childTop + child.getMeasuredHeight();
			child.layout(left, childTop, right, bottom);
			// The next child starts at this child's right edge; its gap is added when it is
			// placed.
			left = right;
		}
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}

	/**
	 * Takes effect on the next measure pass; this setter requests no layout itself.
	 */
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setColumnSpacing(int columnSpacing) {
		this.columnSpacing = columnSpacing;
	}

}
