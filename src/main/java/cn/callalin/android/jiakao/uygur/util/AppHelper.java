/*
 * Static helpers shared across the app. They parse floats with a 0f fallback and pick the current
 * subject from UserSettings. They forward analytics events to StatUtils and keep per-name
 * first-time flags in a preferences file. They also show a full-screen zoomable image dialog,
 * which a DismissTapListener closes when the image is tapped and which is sized from the display
 * metrics and dpToPx.
 */
package cn.callalin.android.jiakao.uygur.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.ScreenUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.UserSettings;

import uk.co.senab.photoview.PhotoView;

public class AppHelper {

	/**
	 * 屏蔽 parseFloat(String s) 可能抛出的异常
	 * 
	 * @return 如果float参数有误的话，返回0f
	 */
	public static Float parseFloatSafe(final String value) {
		// Starts at 0f, so any failed parse, including null or "abc", returns 0f, while "1.5"
		// returns 1.5f; the boxed result is never null.
		float result = 0f;
		try {
			result = Float.parseFloat(value);
		} catch (Exception e) {
			LogUtils.warn("默认替换", e);
		}
		return result;
	}

	/**
	 * 统一返回小车type
	 */
	public static CarStyle getDefaultCarStyle() {
		return CarStyle.XIAO_CHE;
	}

	/**
	 * 根据UserSettings中的设置返回当前科目
	 */
	public static KemuStyle getKemuStyle() {
		KemuStyle result = KemuStyle.KEMU_NULL;
		UserSettings settings = JApplication.getInstance().getSettings();
		// The two tests together accept reserved values 0 through 3. For example, 3 picks a
		// subject from isSubjectOne, while 4 or -1 leaves KEMU_NULL.
		if (settings.getReserved() >= 0 && settings.getReserved() <= 2
				|| settings.getReserved() == 3) {
			if (settings.isSubjectOne()) {
				result = KemuStyle.KEMU_1;
			} else {
				// Every accepted setting that is not subject one maps to KEMU_4, so only KEMU_1,
				// KEMU_4 or KEMU_NULL come back.
				result = KemuStyle.KEMU_4;
			}
		}
		return result;
	}

	/**
	 * 记录统计事件
	 */
	public static void onEvent(String eventId) {
		// Logs locally, then StatUtils logs again under its own tag and records the event.
		LogUtils.info("gaoyang", "onEvent: " + eventId);
		StatUtils.onEvent(eventId);
	}

	public static void forceGc() {
		// Requests three collections in a row, and each System.gc call is only a request to the
		// VM.
		int N = 3;
		for (int i = 0; i < N; i++) {
			System.gc();
		}
	}


	public static void showImageDialog(final Activity activity, final Drawable drawable, boolean gray){
		showImageDialog(activity, drawable, null, gray);
	}

	/**
	 * The flag defaults to true, so a name never stored counts as first-time. The value is read
	 * before marking, so the first call with anyway=true returns true and later calls return
	 * false.
	 */
	public static boolean checkFirstEventShown(String name, boolean anyway) {
		boolean result = PreferenceUtils.getBoolean("first_event_share_name.db", name, true);
		if (anyway) {
			setFirstEventShown(name);
		}
		return result;
	}

	public static void setFirstEventShown(String name) {
		PreferenceUtils.putBoolean("first_event_share_name.db", name, false);
	}

	/**
	 * Only the public overload calls this, always passing null for imgUrl, so within this class
	 * the drawable branch is the one taken.
	 */
	private static void showImageDialog(final Activity activity, final Drawable drawable, final String imgUrl, boolean gray){
		final Dialog dialog = new Dialog(activity, R.style.ImageDialogTheme);
		// Touches outside do not cancel the dialog; a tap on the image dismisses it through
		// DismissTapListener.
		dialog.setCanceledOnTouchOutside(false);
		FrameLayout mImageViewWrapper = new FrameLayout(activity);
		// A black background with alpha 0xB3 (179 of 255, about 70% opaque) dims the screen behind
		// the image.
		mImageViewWrapper.setBackgroundColor(0xB3000000);
		// The 20dp side padding becomes pixels, and the cast truncates; for example, density 2.0
		// gives 40px.
		mImageViewWrapper.setPadding((int) dpToPx(20), 0, (int)dpToPx(20), 0);
		PhotoView mImageView = new PhotoView(activity);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if(TextUtils.isEmpty(imgUrl)){//图片地址为空的情况
            if (gray) {
                // The filter is set on the caller's drawable object itself, so it stays grayed
                // wherever that drawable is drawn later.
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
            mImageView.setImageDrawable(drawable);
        } else {
            mImageView.setImageURI(Uri.parse(imgUrl));
        }

		mImageView.setOnViewTapListener(new DismissTapListener(dialog));
		mImageViewWrapper.addView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		DisplayMetrics displayMetrics = CursorUtils.getDisplayMetrics();
		// The dialog takes the full screen width and the screen height minus the status bar.
		android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels - ScreenUtils.getStatusBarHeight());
		dialog.setContentView(mImageViewWrapper, lp);
		dialog.show();
	}

	/**
	 * Multiplies dp by the display density; for example, 20dp at density 3.0 gives 60.0px.
	 */
	public static float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				CursorUtils.getDisplayMetrics());
	}

    public static boolean isEnabled() {
        return true;
    }




}
