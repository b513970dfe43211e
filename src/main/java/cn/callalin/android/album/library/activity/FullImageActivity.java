/*
 * Shows the images from the launching intent in a swipeable full-screen pager and lets the user
 * mark each one as selected, up to a limit. onCreate drops the first incoming image, binds the
 * rest to a PhotoPagerAdapter and restores the checkbox for the start page. From then on,
 * onPageSelected and onCheckedChanged keep the checkbox, the position text and the confirm label
 * in step with selectedImages, which both of them read and modify. Every exit returns the
 * selection in the result intent, with code 200 for back and 201 for confirm. showTipWindow must
 * run before any check change, because the over-limit branch shows tipWindow.
 */
package cn.callalin.android.album.library.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callalin.android.album.library.adapter.PhotoPagerAdapter;
import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.framework.core.R;

import java.util.ArrayList;

public class FullImageActivity extends StatusBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ViewPager viewPager;
    CheckBox checkBox;
    private PhotoPagerAdapter adapter;

    /**
     * Pager contents after the first incoming entry is removed; the adapter is given this same
     * list object.
     */
    private ArrayList<ImageData> images;
    /**
     * Selection received from the intent; check toggles edit it in place, and it is put into every
     * result intent.
     */
    private ArrayList<ImageData> selectedImages;
    private ImageButton backButton;
    private Button confirmButton;
    private TextView countText;
    private ImageData currentImage;
    private int maxCount;
    PopupWindow tipWindow;
    /**
     * Incremented each time the limit tip is shown.
     */
    int tipShowCount = 0;
    private Handler handler;
    private ImageData cameraImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album__activity_full_image);
        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra("images");
        // The first entry is removed before the pager sees the list, so the remaining images start
        // at page 0.
        cameraImage = images != null && images.size() > 0 ? images.remove(0) : null;
        selectedImages = intent.getParcelableArrayListExtra("image_selected");
        // Finishes early when nothing remains after that removal (for example, a list holding only
        // one entry) or when no selection list was passed.
        if (images == null || images.size() <= 0 || selectedImages == null) {
            finish();
            return;
        }
        handler = new Handler();
        // The incoming index counts the removed first entry, so subtracting one gives the page:
        // index 3 opens page 2, which is shown as 3/N.
        int index = intent.getIntExtra("index", 0) - 1;
        // Selection limit; with the default of 0, every attempt to check an image is reverted.
        maxCount = intent.getIntExtra("image_select_count", 0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        checkBox = (CheckBox) findViewById(R.id.check);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        showTipWindow(maxCount);
        countText = (TextView) findViewById(R.id.tv_image_count);
        confirmButton = (Button) findViewById(R.id.btn_image_select);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        adapter = new PhotoPagerAdapter(this);
        adapter.setImages(images);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // setCurrentItem reports no page change for page 0, so the position is shown here as well.
        countText.setText((index + 1) + "/" + images.size());
        currentImage = images.get(index);
        checkBox.setChecked(isSelected(currentImage));
        checkBox.setOnCheckedChangeListener(this);

        // The label shows the count until the limit is hit: 2 of 9 gives 完成(2/9), while 9 of 9
        // gives the plain label.
        if(selectedImages.size() == maxCount) {
            confirmButton.setText("完成");
        } else {
            confirmButton.setText("完成(" + selectedImages.size() + "/" + maxCount + ")");
        }

        findViewById(R.id.tv_check_text).setOnClickListener(new CheckToggleListener(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking at or above the limit is undone, and the tip is shown instead of the image
        // being selected.
        if (isChecked && selectedImages.size() >= maxCount) {
            // The listener is detached around the revert so that setChecked(false) does not
            // re-enter this method and try to remove the image.
            checkBox.setOnCheckedChangeListener(null);
            compoundButton.setChecked(false);
            checkBox.setOnCheckedChangeListener(this);
            // Skips the popup and its hide timer while the activity is finishing.
            if (!FullImageActivity.this.isFinishing()) {
                tipWindow.showAsDropDown(backButton);
                tipShowCount++;
                // HideTipRunnable is scheduled 3000 ms later; onDestroy drops it if the activity
                // is destroyed first.
                handler.postDelayed(new HideTipRunnable(this), 3000);
            }
        } else {
            if (isChecked) {
                selectedImages.add(currentImage);
            } else {
                // Removal matches by path, so an entry with an equal path is removed even if it is
                // a different object.
                removeSelected(currentImage);
            }
            if(selectedImages.size() == maxCount) {
                confirmButton.setText("完成");
            } else {
                confirmButton.setText("完成(" + selectedImages.size() + "/" + maxCount + ")");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back and confirm both return the selection; only the result code tells the caller which
        // was pressed: 200 for back, 201 for confirm.
        if (view == backButton) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("image_selected", selectedImages);
            setResult(200, intent);
            finish();
        } else if (view == confirmButton) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("image_selected", selectedImages);
            setResult(201, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the same 200 result as the back button before finishing.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("image_selected", selectedImages);
        setResult(200, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are unset when onCreate finished early
        if (tipWindow != null) {
            tipWindow.dismiss();
        }
        if (adapter != null) {
            // Sets the adapter's destroyed flag so that running load tasks stop posting bitmaps to
            // this activity.
            adapter.release();
        }
        if (handler != null) {
            // Removes every pending callback, including the tip hide timers.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentImage = images.get(position);
        // Detached while the checkbox is restored for the new page; otherwise setChecked would add
        // the image to, or remove it from, the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isSelected(currentImage));
        countText.setText((position + 1) + "/" + images.size());
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Linear scan comparing paths, so membership does not depend on object identity.
     */
    private boolean isSelected(ImageData imageData) {
        boolean isSelected = false;
        for (ImageData tmp : selectedImages) {
            if (tmp.getPath().equals(imageData.getPath())) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    private boolean removeSelected(ImageData selectedImage) {
        boolean remove = false;
        for (ImageData imageData : selectedImages) {
            if (imageData.getPath().equals(selectedImage.getPath())) {
                // Breaking right after the removal is required, because continuing the for-each
                // over a modified ArrayList would throw ConcurrentModificationException; only the
                // first path match is removed.
                selectedImages.remove(imageData);
                remove = true;
                break;
            }
        }
        return remove;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds the limit tip once, from onCreate; it is shown later with showAsDropDown under the
     * back button.
     */
    private void showTipWindow(int maxCount) {
        tipWindow = new PopupWindow(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#FFF0CF"));
        TextView textView = new TextView(this);
        textView.setText("目前支持最多" + maxCount + "张图片");
        textView.setTextColor(Color.parseColor("#AD9155"));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.album__select_window_tip), null, null, null);
        textView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.album__tip_padind));
        linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.album__tip_height)));
        tipWindow.setContentView(linearLayout);
        // Full width, with the height of its content.
        tipWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        tipWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public String getStatName() {
        return "相册 全屏查看图片";
    }
}
