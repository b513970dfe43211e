package cn.callalin.android.core.protocol;

import android.app.Activity;
import android.content.Intent;

public interface IntentFactory {

  /**
   * 创建指向相册的intent
   * @param activity
   * @param options
   * @return
   */
  Intent createIntent(Activity activity, int options);

}
