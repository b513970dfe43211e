/*
 * Hosts the message screen with two tabs, messages and friends, switched by replacing the fragment
 * in one container, plus a drop-down menu with scan, blacklist and my-code entries. afterViews
 * builds both fragments and the menu once; onClick swaps tabs, and the friends tab needs a
 * signed-in user, otherwise it starts login and GroupAuthListener clicks the tab again after
 * login. Opening the menu dims the window and PopupDismissListener undims it when the menu closes.
 * The menu listener classes reach back into this activity through its package-private members.
 */
package cn.callalin.android.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.ActivityUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.barcode.CaptureActivity;
import cn.callalin.android.message.barcode.MyBarcodeActivity;
import cn.callalin.android.message.friend.FriendsListFragment;
import cn.callalin.android.message.friend.manager.FriendListManager;

@ContentView(resName = "message__group_list_activity")
public class MessageGroupActivity extends BaseMessageActivity implements View.OnClickListener {

	/**
	 * Package-private so GroupAuthListener can click it after login.
	 */
	@ViewById
	View friendsLayout;
	@ViewById
	private View messageLayout;
	@ViewById
	private TextView titleView;
	@ViewById
	private TextView messageView;
	@ViewById
	private ImageView messageImage;
	@ViewById
	private ImageView friendsImage;
	@ViewById
	private TextView friendsView;
	@ViewById
	private ImageView addView;
	@ViewById
	private View bottomLayout;

	private ColorDrawable backgroundDrawable;

	/**
	 * Both fragments are created once and reused, so switching tabs back and forth keeps one
	 * instance of each.
	 */
	private GroupListFragment messageFragment;
	private FriendsListFragment friendsFragment;

	/**
	 * Created in initMenuPopup; each menu listener dismisses it after running its action.
	 */
	PopupWindow menuPopup;

	@AfterViews
	public void afterViews() {
		messageFragment = new GroupListFragment();
		friendsFragment = new FriendsListFragment();
		// The messages tab is shown first, matching the highlighted message label set below.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, messageFragment).commit();

		initMenuPopup();

		messageView.setTextColor(Color.parseColor("#1dacf9"));
		messageLayout.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		// Lets a login started from the friends tab end by switching to that tab.
		AccountManager.getInstance().addListener(new GroupAuthListener(this));

		// When friends are not allowed for the host app, the bottom tab bar is hidden and only the
		// messages tab is reachable.
		if (!FriendListManager.isAllowedApp()) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	private void initMenuPopup() {
		View menuView = LayoutInflater.from(this).inflate(R.layout.message__popup_right_menu, null);
		menuView.findViewById(R.id.tv_scan).setOnClickListener(new ScanClickListener(this));
		menuView.findViewById(R.id.tv_open_black).setOnClickListener(new BlackClickListener(this));
		menuView.findViewById(R.id.tv_my_code).setOnClickListener(new MyCodeClickListener(this));
		// Menu entries differ per host app
		if ("com.handsgo.jiakao.android".equals(getPackageName())){
			// For the first package name the my-code entry and its divider are made visible; other
			// apps keep the layout's visibility.
			menuView.findViewById(R.id.tv_my_code).setVisibility(View.VISIBLE);
			menuView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}
		// For the second package name the scan entry and its divider are removed from the menu.
		if ("com.handsgo.jiakao.android.kehuo".equals(getPackageName())){
			menuView.findViewById(R.id.tv_scan).setVisibility(View.GONE);
			menuView.findViewById(R.id.divider_scan).setVisibility(View.GONE);
		}


		// Wraps its content and is focusable, so taps and the back key go to the menu while it is
		// open.
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Restores full window brightness however the menu is dismissed.
		menuPopup.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Package-private entry points called by the menu listener classes.
	 */
	final void openScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	final void openMyBarcode() {
		Intent intent = new Intent(this, MyBarcodeActivity.class);
		startActivity(intent);
	}

	final void openBlacklist() {
		UrlDispatcher.route("http://im.nav.callalin.cn/blacklist", false);
	}

	@Click(resName = { "btn_back", "add_view" })
	public void onClicked(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			ActivityUtils.finish(this);

		} else if (id == R.id.add_view) {
			// Dims before showing; PopupDismissListener reverses this when the menu closes.
			setWindowDimmed(true);
			menuPopup.showAsDropDown(addView);
			MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__log_click_popwindow));
		}
	}

	@Override
	public void onBackPressed() {
		ActivityUtils.finish(this);
	}

	@Override
	public String getStatName() {
		return "消息分组";
	}

	/**
	 * Sets the window alpha to 0.75 when dimmed and 1.0 otherwise; the popup background drawable
	 * is created on the first call and reapplied on each call.
	 */
	final void setWindowDimmed(boolean dimmed) {
		if (backgroundDrawable == null) {
			backgroundDrawable = new ColorDrawable(getResources().getColor(R.color.message__transparent));
		}
		// Needs menuPopup to exist, so this is only valid after initMenuPopup has run.
		menuPopup.setBackgroundDrawable(backgroundDrawable);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = dimmed ? 0.75f : 1.0f;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.message_layout) {
			messageView.setTextColor(Color.parseColor("#1dacf9"));
			friendsView.setTextColor(Color.parseColor("#666666"));
			messageImage.setImageResource(R.drawable.message__message_press);
			friendsImage.setImageResource(R.drawable.message__friedns_normal);
			titleView.setText("消息");
			FragmentManager manager = getSupportFragmentManager();
			// The isAdded check skips replacing the container with the fragment already shown, so
			// repeated taps on this tab do nothing; commitAllowingStateLoss lets the switch go
			// through even after state was saved.
			if (messageFragment != null && !messageFragment.isAdded()) {
				manager.beginTransaction().replace(R.id.container, messageFragment).commitAllowingStateLoss();
			}

		} else if (i == R.id.friends_layout) {
			// Without a user the tab is not switched; login is started instead and
			// GroupAuthListener.onLogin clicks this tab again.
			if (AccountManager.getInstance().getUser() == null) {
				AccountManager.getInstance().login(
                        this,
						CheckType.FALSE,
						0,
						TaskExecutor.getContext().getString(R.string.message__message_center));
			} else {
				messageView.setTextColor(Color.parseColor("#666666"));
				friendsView.setTextColor(Color.parseColor("#1dacf9"));
				messageImage.setImageResource(R.drawable.message__message_normal);
				friendsImage.setImageResource(R.drawable.message__friedns_press);
				titleView.setText("考友");

                FragmentManager manager = getSupportFragmentManager();
                // isDestroyed exists only from API 17, so older versions rely on isFinishing
                // alone; this keeps the commit from running on a closing activity, for example
                // when GroupAuthListener clicks the tab after login.
                if (!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed()) && friendsFragment != null && !friendsFragment.isAdded()) {
                    manager.beginTransaction().replace(R.id.container, friendsFragment).commitAllowingStateLoss();
                }
			}
		}
	}
}
