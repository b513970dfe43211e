/*
 * Screen for adding friends; it hosts a RecommendFriendsFragment in its container and reports a
 * localized title as its stat name.
 */
package cn.callalin.android.message.friend;

import android.os.Bundle;

import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;

public class MessageAddFriendsActivity extends StatusBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message__activity);

        RecommendFriendsFragment recommendFriendsFragment = new RecommendFriendsFragment();
        // Runs on every onCreate, including recreation, so a fresh fragment replaces whatever the
        // fragment manager restored into the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, recommendFriendsFragment)
                .commit();
    }

    @Override
    public String getStatName() {
        return TaskExecutor.getContext().getString(R.string.message__add_friends);
    }
}
