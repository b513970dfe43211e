/*
 * A FlowLayout with 8dp between lines and between columns that switches to software layering when
 * AppHelper.isEnabled() returns false. Its setters store display options and a question id on the
 * instance so callers can read them back.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.selectcity.ui.FlowLayout;

public class KnowledgeFlowLayout extends FlowLayout {

	private static final int[] singleBackgroundIds = { 2130837944 };

	private static final int[] multiBackgroundIds = { 2130837945 };
	/**
	 * Single-entry tables of opaque ARGB colours, one for the vip state and one for the normal
	 * state.
	 */
	private static final int[] vipTextColor = { 0xff449fa4 };
	private static final int[] normalTextColor = { 0xff586a7d };
	/**
	 * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT and is kept until setKnowledgeItemHeight is
	 * called.
	 */
	private int knowledgeItemHeight = -2;
	private boolean vip;
	private int singleChildBackgroundId;

	private int textViewDipSize;

	private int questionId;

	public KnowledgeFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KnowledgeFlowLayout(Context context) {
		super(context);
		init();
	}

	public void setSingleChildBackgroundId(int singleChildBackgroundId) {
		this.singleChildBackgroundId = singleChildBackgroundId;
	}

	public void setTextViewDipSize(int textViewDipSize) {
		this.textViewDipSize = textViewDipSize;
	}

	public void setVipList(boolean vip) {
		this.vip = vip;
	}

	public void setKnowledgeItemHeight(int knowledgeItemHeight) {
		this.knowledgeItemHeight = knowledgeItemHeight;
	}

	private void init() {
		// Both constructors run this, so the spacing is in place before any child is laid out.
		if (!AppHelper.isEnabled()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setLineSpacing((int) AppHelper.dpToPx(8));
		setColumnSpacing((int) AppHelper.dpToPx(8));
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
