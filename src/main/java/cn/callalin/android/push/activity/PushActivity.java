/*
 * Acts as a pass-through screen for a tapped notification: it reads the PushData stored under the
 * "__push_data__" extra, hands it to PushManager.openPush, and closes itself on every path,
 * including when the intent or the extra is missing.
 */
package cn.callalin.android.push.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.push.PushManager;
import cn.callalin.android.push.data.PushData;

/**
 * 接收通知点击的Activity
 */
public class PushActivity extends StatusBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes TaskExecutor with the application only when it has no context yet, so a
        // repeat launch keeps the existing setup.
        if (TaskExecutor.getContext() == null) {
            TaskExecutor.init(getApplication());
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        PushData pushData = (PushData) intent.getSerializableExtra("__push_data__");
        if (pushData == null) {
            finish();
            return;
        }

        PushManager.getInstance().openPush(this, pushData);
        finish();
    }

    @Override
    public String getStatName() {
        return "推送中转";
    }
}
