/*
 * Opens the tapped traffic-sign entry, choosing the screen from the text of that entry's desc.txt.
 * Text with ".html" opens MainMarkList in HTML-list mode, other text with a dot opens
 * MarkListPreview with the text attached, and text without a dot opens a nested CommonList for the
 * sub-folder. Positions 0 to 4 first log a fixed event each.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.traffic_sign.MainMarkList;
import cn.callalin.android.jiakao.uygur.traffic_sign.MarkListPreview;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class TrafficSignItemClickListener implements AdapterView.OnItemClickListener {

    private final TrafficSignListController owner;

    TrafficSignItemClickListener(TrafficSignListController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            case 0:
                AppHelper.onEvent("交通标志页交通标志大全");
                break;
            case 1:
                AppHelper.onEvent("交通标志页汽车仪表盘指示灯");
                break;
            case 2:
                AppHelper.onEvent("交通标志页车内功能按键");
                break;
            case 3:
                AppHelper.onEvent("交通标志页新版交警手势");
                break;
            case 4:
                AppHelper.onEvent("交通标志页交通事故图解");
                break;
        }

        // Entries are looked up by the raw click position, so rows and entries must line up one to
        // one.
        String desc = CursorUtils.readAssetText(owner.entries.get(position).basePath
                + "/desc.txt");
        if (desc.contains(".html")) {
            // Each branch overwrites the owner's shared intent field, replacing the Intent the
            // controller was created with.
            owner.intent = new Intent(owner.list, MainMarkList.class);
            owner.intent.putExtra("html_list", true);
            owner.intent.putExtra("base_path",
                    owner.entries.get(position).basePath);
            owner.list.startActivity(owner.intent);
        } else if (desc.contains(".")) {
            owner.intent = new Intent(owner.list, MarkListPreview.class);
            owner.intent.putExtra("base_path",
                    owner.entries.get(position).basePath);
            owner.intent.putExtra("desc", desc);
            owner.list.startActivity(owner.intent);
        } else {
            // Text with no dot means a sub-folder, listed by another traffic-sign controller
            // through list type 1985.
            owner.intent = new Intent(owner.list, CommonList.class);
            owner.intent.putExtra("change_title_", false);
            owner.intent.putExtra("__list_type__", 1985);
            owner.intent.putExtra("__title__", "交通标志");
            owner.intent.putExtra("base_path",
                    owner.entries.get(position).basePath + "/");
            owner.list.startActivity(owner.intent);

        }
    }
}
