package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.callalin.android.core.config.BaseFragment;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.view.BogusListView;
import cn.callalin.android.jiakao.uygur.controller.list.impl.TrafficSignEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the traffic-sign categories read from an asset file. Taps are routed by
 * TrafficSignItemClickListener.
 */
public class TrafficSignFragment extends BaseFragment {

    private List<TrafficSignEntry> signs = new ArrayList<TrafficSignEntry>();
    private BogusListView listView;
    TrafficSignAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new TrafficSignItemClickListener(this);
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jiaokao__traffic_signs, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (BogusListView) rootView.findViewById(R.id.traffic_signs_list);
        // Signs must be loaded before the adapter is built, since the adapter wraps this same
        // list.
        loadSigns();
        adapter = new TrafficSignAdapter(getActivity(), signs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void loadSigns() {
        // Each line is expected as title-subtitle-folder-count, split on "-".
        List<String> descSigns = new ArrayList<String>(CursorUtils.readAssetLines(null, "jiaotongbiaozhi/desc.txt"));
        for (String descSign : descSigns) {
            TrafficSignEntry sign = new TrafficSignEntry();
            String[] segments = descSign.split("-");
            // A line without exactly four fields still adds an entry, left as constructed, so it
            // takes up a row.
            if (segments.length == 4) {
                // Entries whose folder is "xbjjss" are left out of the list entirely.
                if ("xbjjss".equals(segments[2])) {
                    continue;
                }
                sign.title = segments[0];
                sign.subtitle = segments[1];
                sign.basePath = "jiaotongbiaozhi/" + segments[2];
                // For example, folder "abc" gives basePath "jiaotongbiaozhi/abc" and imageFolder
                // "traffic_mark_summary/abc".
                sign.imageFolder = "traffic_mark_summary/" + sign.basePath.substring("jiaotongbiaozhi/".length());
                sign.questionCount = MiscUtils.parseInt(segments[3]);
            }
            signs.add(sign);
        }
    }

    @Override
    public String getStatName() {
        return "交通标志";
    }
}
