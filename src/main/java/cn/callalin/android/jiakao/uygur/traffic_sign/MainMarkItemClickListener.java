/*
 * Decides where a tap in a MainMarkList list leads, based on the list mode and on the tapped
 * item's desc.txt asset. Each branch starts a new activity with extras that the target reads when
 * it builds its content: base_path, html_list, index, desc, remove_title and change_title.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.callalin.android.core.utils.CursorUtils;

class MainMarkItemClickListener implements AdapterView.OnItemClickListener {
    final MainMarkList activity;

    MainMarkItemClickListener(MainMarkList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果是列表页面跳转到整体只是页面滑动
        if (activity.htmlList) {
            Intent intent = new Intent(activity, MainMarkList.class);
            intent.putExtra("base_path", activity.basePath);
            intent.putExtra("index", position);
            intent.putExtra("desc", activity.descriptions);
            intent.putExtra("remove_title", false);
            intent.putExtra("change_title", true);
            activity.startActivity(intent);
        } else {
            String desc = CursorUtils.readAssetText(activity.items
                    .get(position).path
                    + "/desc.txt");
            // 如果是二级列表，则跳转到二级
            if (desc.contains(".html")) {
                Intent intent = new Intent(activity, MainMarkList.class);
                intent.putExtra("html_list", true);
                intent.putExtra("base_path", activity.items
                        .get(position).path);
                activity.startActivity(intent);
            }
            // 如果是多图，则打开预览列表
            else if (desc.contains(".")) {
                // Image lines such as name.png=Title contain a dot; the whole desc text is passed
                // on, and the preview parses it itself.
                Intent intent = new Intent(activity, MarkListPreview.class);
                intent.putExtra("base_path", activity.items
                        .get(position).path);
                intent.putExtra("desc", desc);
                activity.startActivity(intent);
            }
            // 如果是列表，则采用一页一个动态创建的页面
            else {
                // No dot at all means sub-folder entries; the new activity reads that folder's
                // desc.txt itself because no desc extra is given.
                Intent intent = new Intent(activity, MainMarkList.class);
                intent.putExtra("base_path", activity.items
                        .get(position).path);
                activity.startActivity(intent);
            }
        }
    }
}
