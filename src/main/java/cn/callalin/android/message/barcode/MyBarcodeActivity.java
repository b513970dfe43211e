/*
 * Screen showing the signed-in user's personal barcode card with avatar, name, gender and city,
 * plus theme switching and sharing. onCreate sends users who are not signed in to login and starts
 * loading user details. afterView restores the saved theme index from the "my_barcode"
 * preferences, and each theme change picks a different random theme and saves it. Tapping outside
 * the card closes the screen, because the card consumes its own touches.
 */
package cn.callalin.android.message.barcode;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.Gender;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.AppUtils;
import cn.callalin.android.core.utils.ImageUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.share.ShareManager2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 我的二维码
 */
@ContentView(resName = "message__create_barcode_activity")
public class MyBarcodeActivity extends StatusBarActivity implements View.OnClickListener, View.OnTouchListener {

    @ViewById
    private View rootView;
    @ViewById
    private View containerView;
    @ViewById
    private ImageView themeView;
    @ViewById
    ImageView codeView;
    @ViewById
    private ImageView shareBtn;
    @ViewById
    private TextView shareView;
    @ViewById
    private TextView nameView;
    @ViewById
    private TextView placeView;
    @ViewById
    private ImageView genderView;
    @ViewById
    private ImageView avatarView;

    private int themeIndex;

    @Override
    public String getStatName() {
        return "我的二维码";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no user, the screen starts login and finishes; loadUserInfo then does nothing
        // because it checks for the user again.
        if (AccountManager.getInstance().getUser() == null) {
            AccountManager.getInstance().login(this, CheckType.FALSE, 0, "我的二维码");
            finish();
        }
        loadUserInfo();
    }

    @AfterViews
    public void afterView() {
        themeView.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // The root's touch listener returns false, so its click, which finishes the screen, still
        // fires; the container returns true and blocks it.
        rootView.setOnTouchListener(this);
        containerView.setOnTouchListener(this);

        themeIndex = getSharedPreferences("my_barcode", MODE_PRIVATE).getInt("theme_index", 0);
        applyTheme();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.theme_view) {
            changeTheme();
            MessageItemUtils.logMessageBoxEvent(TaskExecutor.getCurrentContext().getString(R.string.message__log_click_my_code_change_bg));
        } else if (view.getId() == R.id.share_btn) {
            MessageItemUtils.logMessageBoxEvent("个人名片分享");
            AuthUser user = AccountManager.getInstance().getUser();
            Map<String, String> params = new HashMap<String, String>();
            params.put("callalinId", user.getCallalinId());
            params.put("shareWords", getResources().getString(R.string.message__share_words));
            params.put("description", getResources().getString(R.string.message__share_words));
            ShareManager2.instance.shareWithListener("jiakaobaodian-personalInfo", params, new ShareCallback(this));
        } else if (view.getId() == R.id.root_view) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming touches on the card keeps taps inside it from closing the screen.
        return view.getId() == R.id.container_view;
    }

    private void applyTheme() {
        // Indices 0 to 3 map to the four theme drawables; any other stored value falls back to the
        // first theme.
        int themeId = R.drawable.message__ic_theme1;
        switch (themeIndex) {
            case 0:
                themeId = R.drawable.message__ic_theme1;
                break;
            case 1:
                themeId = R.drawable.message__ic_theme2;
                break;
            case 2:
                themeId = R.drawable.message__ic_theme3;
                break;
            case 3:
                themeId = R.drawable.message__ic_theme4;
                break;
        }
        containerView.setBackgroundResource(themeId);
    }

    private void changeTheme() {
        // Draws from 0 to 3 until the value differs from the current index. For example, from
        // index 2 the draws 2 then 0 give 0. An out-of-range saved index is replaced by the first
        // draw.
        Random random = new Random(System.currentTimeMillis());
        int nextIndex;
        do {
            nextIndex = random.nextInt(4);
        } while (nextIndex == themeIndex);
        themeIndex = nextIndex;
        applyTheme();

        SharedPreferences.Editor editor = getSharedPreferences("my_barcode", MODE_PRIVATE).edit();
        editor.putInt("theme_index", themeIndex);
        editor.apply();
    }

    private void loadUserInfo() {
        AuthUser user = AccountManager.getInstance().getUser();
        if (user != null) {
            String uid = user.getCallalinId();
            String INFO_URL = "http://user.nav.example/user/detail?userId=" + uid;
            // Requests fresh details and meanwhile shows the cached account data at once.
            UserDetailApi.requestDetail(INFO_URL, new UserInfoCallback(this));
            showUserInfo();
        }
    }

    private void showUserInfo() {
        AuthUser user = AccountManager.getInstance().getUser();
        ImageUtils.getImageLoader().displayImage(user.getAvatar(), avatarView);
        nameView.setText(user.getNickname());
        if (user.getGender() == null) {
            genderView.setVisibility(View.GONE);
        } else {
            genderView.setVisibility(View.VISIBLE);
            // Gender null hides the icon. Female shows the girl icon and any other value the boy
            // icon.
            genderView.setImageResource(user.getGender() == Gender.Female ? R.drawable.message__ic_gender_girl : R.drawable.message__ic_gender_boy);
        }
        placeView.setText(user.getCityName());
        shareView.setText(getResources().getString(R.string.message__share_description, AppUtils.getAppName()));
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
