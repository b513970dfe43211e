/*
 * Click listener that MistakeListController attaches to its R.id.tools view, holding a reference
 * to that controller.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.view.View;

class MistakeHeaderClickListener implements View.OnClickListener {

    private final MistakeListController owner;

    MistakeHeaderClickListener(MistakeListController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }

}
