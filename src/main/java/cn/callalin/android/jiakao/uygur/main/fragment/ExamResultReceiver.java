/*
 * Listens for a broadcast tied to an activity result and, when the request code is 516, has its
 * page's PracticeExamPresenter recompute the progress on the center button.
 */
package cn.callalin.android.jiakao.uygur.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExamResultReceiver extends BroadcastReceiver {
    final KemuPageFragment fragment;

    ExamResultReceiver(final KemuPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refresh progress after the practice screen started with request code 516 returns
        if (
                "MainActivity.onActivityResult".equals(intent.getAction()) &&
                        intent.getIntExtra("MainActivity.onActivityResult.requestCode", -1) == 516) {
            // examPresenter is read when the broadcast arrives, so KemuPageFragment.initView must
            // already have set it; a broadcast without the extra reads -1 and is ignored.
            fragment.examPresenter.refreshCenterButton();
        }
    }
}
