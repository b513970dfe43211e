/*
 * Provides a base activity that hosts one fragment container. It sets its content view from the
 * overridable getContentLayoutId and swaps fragments into that container. New intents and key
 * presses are passed to the LayoutFragment held in the fragment field, when a subclass has set
 * one.
 */
package cn.callalin.android.ui.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.fragment.LayoutFragment;

public abstract class BaseFrameworkActivity extends StatusBarActivity {

    /**
     * This is not set by replaceFragment. While it is null, new intents and key events get only
     * the default Activity handling.
     */
    protected LayoutFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses change the whole page layout by overriding getContentLayoutId. The layout
        // must contain ui_framework__fragment_container.
        setContentView(getContentLayoutId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            fragment.handleIntent(intent);
        }
    }

    protected void replaceFragment(Fragment fragment) {
        this.replaceFragment(fragment, null, false);
    }

    protected void replaceFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
        // Does nothing once the activity is finishing, which avoids starting a transaction on a
        // closing activity.
        if (!this.isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (args != null) {
                fragment.setArguments(args);
            }

            transaction
                    .replace(R.id.ui_framework__fragment_container, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            // Allowing state loss means a commit after onSaveInstanceState does not throw, but
            // this change may not be restored.
            transaction.commitAllowingStateLoss();
        }
    }

    protected int getContentLayoutId() {
        return R.layout.ui_framework__activity_base;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at each key. Only an unconsumed key reaches the
        // default handling, such as Back.
        if (fragment != null && fragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
