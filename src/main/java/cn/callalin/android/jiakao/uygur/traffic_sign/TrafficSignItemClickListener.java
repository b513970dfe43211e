package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.controller.list.impl.TrafficSignEntry;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

/**
 * Sends a tapped sign category to one of three screens, depending on the text of its desc.txt.
 */
class TrafficSignItemClickListener implements AdapterView.OnItemClickListener {

    final TrafficSignFragment fragment;

    TrafficSignItemClickListener(TrafficSignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TrafficSignEntry entry = fragment.adapter.getSign(position);
        // The order of checks matters. Any text containing ".html" also contains ".", so the HTML
        // test has to come first.
        String desc = CursorUtils.readAssetText(entry.basePath + "/desc.txt");
        if (desc.contains(".html")) {
            Intent gotoMarkList = new Intent(fragment.getActivity(), MainMarkList.class);
            gotoMarkList.putExtra("html_list", true);
            gotoMarkList.putExtra("base_path", entry.basePath);
            fragment.startActivity(gotoMarkList);
        } else {
            // Other text with a dot goes to the image preview along with the raw text. Text with
            // no dot at all opens the common list.
            if (desc.contains(".")) {
                Intent gotoPreview = new Intent(fragment.getActivity(), MarkListPreview.class);
                gotoPreview.putExtra("base_path", entry.basePath);
                gotoPreview.putExtra("desc", desc);
                fragment.startActivity(gotoPreview);
            } else {
                Intent gotoFansi = new Intent(fragment.getActivity(), CommonList.class);
                gotoFansi.putExtra("change_title_", false);
                gotoFansi.putExtra("__list_type__", 1985);
                gotoFansi.putExtra("__title__", SpanUtils.getStringById(2131099830));
                // This path keeps a trailing slash, unlike the paths in the other two branches.
                gotoFansi.putExtra("base_path", entry.basePath + "/");
                fragment.startActivity(gotoFansi);
            }
        }
    }
}
