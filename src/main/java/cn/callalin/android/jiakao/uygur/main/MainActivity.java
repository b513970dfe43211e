/*
 * Hosts the main tab screen: start launches this activity from a given Context, and loadData fills
 * its content area with a newly instantiated MainTabFragment.
 */
package cn.callalin.android.jiakao.uygur.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.callalin.android.jiakao.uygur.BaseLayoutActivity;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.main.fragment.MainTabFragment;

public class MainActivity extends BaseLayoutActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void loadData(Bundle bundle) {
        hideBottomBar();
        // Fragment.instantiate builds the fragment by class name with null arguments, and the
        // result is kept in the inherited fragment field before replaceFragment swaps it in.
        fragment = (MainTabFragment) Fragment.instantiate(this, MainTabFragment.class.getName(), null);
        replaceFragment(fragment);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_content;
    }

    @Override
    public String getStatName() {
        return getString(R.string.stat__page__home);
    }
}
