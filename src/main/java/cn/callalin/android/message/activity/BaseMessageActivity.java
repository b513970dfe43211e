/*
 * Common base for the message screens; onCreate only defers to the status-bar parent activity.
 */
package cn.callalin.android.message.activity;

import android.os.Bundle;

import cn.callalin.android.core.config.StatusBarActivity;

public abstract class BaseMessageActivity extends StatusBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
