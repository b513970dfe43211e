package cn.callalin.android.core.protocol;

import android.app.Activity;
import android.content.Intent;

import cn.callalin.android.album.library.activity.SelectImageActivity;

/**
 * Opens the app's own album picker; options is the most images the user may pick.
 */
public class DefaultIntentFactory implements IntentFactory {

    @Override
    public Intent createIntent(Activity activity, int options) {
        Intent intent = new Intent(activity, SelectImageActivity.class);
        intent.putExtra("image_select_count", options);
        return intent;
    }
}
