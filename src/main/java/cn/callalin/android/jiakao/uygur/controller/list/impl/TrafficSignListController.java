/*
 * Builds traffic-sign rows from a desc.txt asset and binds them with TrafficSignViewBinder, while
 * TrafficSignItemClickListener reads entries by position. loadEntries runs inside createAdapter
 * and takes the folder from the "base_path" extra, falling back to the jiaotongbiaozhi/ root.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.common.adapter.BindingListAdapter;
import cn.callalin.android.jiakao.uygur.controller.list.BaseController;

import java.util.ArrayList;
import java.util.List;

public class TrafficSignListController extends BaseController {

    public TrafficSignListController(CommonList list, Intent intent) {
        super(list, intent);
    }

    /**
     * Package-private so the click listener can read rows by position.
     */
    List<TrafficSignEntry> entries = new ArrayList<TrafficSignEntry>();
    private String basePath;

    @Override
    public BaseAdapter createAdapter() {
        loadEntries();
        TrafficSignViewBinder callback = new TrafficSignViewBinder(this);
        return new BindingListAdapter<TrafficSignEntry>(entries, callback,
                R.layout.traffic_sign_entry_item);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new TrafficSignItemClickListener(this);
    }

    @Override
    public String getTitle() {
        return "交通标志";
    }

    public void loadEntries() {
        String basePathFromIntent = intent.getStringExtra("base_path");
        boolean usePath = false;
        // A missing or empty extra means the root folder, whose desc.txt uses the dash format
        // parsed below.
        if (StringUtils.isNotEmpty(basePathFromIntent)) {
            usePath = true;
            basePath = basePathFromIntent;
        } else {
            basePath = "jiaotongbiaozhi/";
        }
        List<String> desc = new ArrayList<String>(CursorUtils.readAssetLines(null,
                basePath + "desc.txt"));
        if (usePath) {
            // Sub-folder lines look like name=folder=count, and a line whose name is "title" is
            // skipped. With base path "jiaotongbiaozhi/a/", the line "X=b=12" yields basePath
            // "jiaotongbiaozhi/a/b", imageFolder "traffic_mark_summary/a/b" and 12 questions.
            for (String line : desc) {
                TrafficSignEntry entry = new TrafficSignEntry();
                String[] splited = line.split("=");
                if (splited.length >= 2) {
                    if (!"title".equals(splited[0])) {
                        entry.title = splited[0];
                        entry.subtitle = "";
                        entry.basePath = basePath + splited[1];
                        // Stripping the root prefix by its length assumes basePath starts with
                        // jiaotongbiaozhi/.
                        entry.imageFolder = "traffic_mark_summary/" + entry.basePath.substring("jiaotongbiaozhi/".length());
                        entry.questionCount = MiscUtils.parseInt(splited[2]);
                        entries.add(entry);
                    }
                }
            }
        } else {
            for (String line : desc) {
                TrafficSignEntry entry = new TrafficSignEntry();
                String[] args = line.split("-");
                // Root lines look like title-subtitle-folder-count; for example, "A-B-c-5" gives
                // basePath "jiaotongbiaozhi/c" and 5 questions. A line with any other number of
                // parts still adds an entry, with its fields left null and 0.
                if (args.length == 4) {
                    entry.title = args[0];
                    entry.subtitle = args[1];
                    entry.basePath = basePath + args[2];
                    entry.imageFolder = "traffic_mark_summary/" + entry.basePath.substring("jiaotongbiaozhi/".length());
                    entry.questionCount = MiscUtils.parseInt(args[3]);
                }
                entries.add(entry);
            }

        }

    }
}
