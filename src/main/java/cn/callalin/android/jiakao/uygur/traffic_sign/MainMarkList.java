/*
 * Shows one folder of the traffic-sign assets, described by a desc.txt whose first line is a
 * header and whose other lines are =-separated entries. createContentView parses the lines into
 * MarkListItem objects and sets singleLevel. setupViews then picks a ListView for folder or HTML
 * lists, or a ViewPager of MarkItemView pages for image lines. loadData runs these two in that
 * order because view setup reads items, title and singleLevel. The package's adapters and
 * listeners read and write its package-private fields directly, and the pager listener and the
 * previous and next buttons all share currentIndex.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.BaseLayoutActivity;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @comment 交通标志的列表，可以打开html，可以打开预览图，可以打开二级列表
 */
public class MainMarkList extends BaseLayoutActivity {

    private ListView listView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.main_mark_list;
    }

    //传入的所在文件描述文字
    ArrayList<String> descriptions;
    //处理之后的项目列表
    ArrayList<MarkListItem> items;
    //适配缓存池
    LinkedList<MarkItemView> viewPool;
    //基础路径
    String basePath = "";
    //如果是一级列表，标题是它的名称
    private String title;
    //一级项目，只需要作一个列表显示
    private boolean singleLevel;
    //是不是有分页，也就是多张图，多级列表
    ViewPager viewPager;
    /**
     * Zero-based page shown in the pager; the page-change listener and the previous and next
     * buttons keep it in step with the ViewPager, and the counter shows it plus one.
     */
    int currentIndex = 0;
    //页数指示器
    TextView pageCounter;
    //是不是一个列表页面
    boolean htmlList;
    //是不是随着滑动改变页面标题
    boolean changeTitle;
    //是不是仍然移除标题
    private boolean removeTitle;

    //创建内容
    private void createContentView() {
        // Extras come from MainMarkItemClickListener; a launch with none shows the root folder
        // with its header removed.
        htmlList = getIntent().getBooleanExtra("html_list", false);
        basePath = getIntent().getStringExtra("base_path");
        //有时候需要保留标题，有时候要把标题当做图片来处理
        removeTitle = getIntent().getBooleanExtra("remove_title", true);
        descriptions = getIntent().getStringArrayListExtra("desc");
        items = new ArrayList<MarkListItem>();
        viewPool = new LinkedList<MarkItemView>();
        // An empty or missing base_path falls back to the jiaotongbiaozhi asset folder.
        if (StringUtils.isEmpty(basePath)) {
            basePath = "jiaotongbiaozhi";
        }
        // Without a desc extra, the lines are read from basePath/desc.txt.
        if (descriptions == null) {
            descriptions = new ArrayList<String>(
                    CursorUtils.readAssetLines(null, basePath + "/desc.txt"));
        }
        // 取出标题名称
        if (removeTitle) {
            // Uses the second =-separated part of the first line, so that line needs an '=' and
            // the list must not be empty; removing it keeps the header from being parsed as an
            // item, while keeping it suits callers whose list is already headerless.
            title = descriptions.remove(0).split("=")[1];
        } else {
            title = descriptions.get(0).split("=")[1];
        }
        for (String desc : descriptions) {
            // A dot marks a file entry, for example 001.png=Stop=Keep clear gives path
            // basePath/001.png, title Stop and subtitle Keep clear; entries with other part counts
            // are still added, with null fields.
            if (desc.contains(".") && !htmlList) {
                MarkListItem item = new MarkListItem();
                String[] split = desc.split("=");
                if (split.length == 2) {
                    item.path = basePath + "/" + split[0];
                    item.title = split[1];
                } else if (split.length == 3) {
                    item.path = basePath + "/" + split[0];
                    item.title = split[1];
                    item.subtitle = split[2];
                }
                items.add(item);
            }// 如果没有图片
            else {
                MarkListItem item = new MarkListItem();
                // Any entry without a dot, or any entry in HTML-list mode, switches the whole
                // screen to the single ListView.
                singleLevel = true;
                String[] split = desc.split("=");
                if (split.length == 2) {
                    // HTML lists store file=title while folder lists store title=folder, so the
                    // parts are read in opposite order; other part counts add an empty item.
                    if (htmlList) {
                        item.path = basePath + "/" + split[0];
                        item.title = split[1];
                    } else {
                        item.title = split[0];
                        item.path = basePath + "/" + split[1];
                    }
                }
                items.add(item);
            }
        }
    }

    //设置视图
    private void setupViews() {
        // Only the pager mode uses this flag, through MarkPageChangeListener.
        changeTitle = getIntent().getBooleanExtra("change_title", false);
        // Falls back to the generic traffic-sign tab string when the header gave an empty title.
        if (StringUtils.isEmpty(title)) {
            title = SpanUtils.getStringById(R.string.tab_bottom_sign);
        }
        setTitleText(title);

        //只有一级列表或者是html列表，采用单个ListView显示
        if (singleLevel || htmlList) {
            listView = (ListView) findViewById(R.id.list_sign);
            MarkListAdapter adapter = new MarkListAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new MainMarkItemClickListener(this));
        } else {
            //否则，我们采用多级列表被滑动的视图
            viewPager = new ViewPager(this);
            viewPager.setAdapter(new MarkPagerAdapter(this));
            viewPager.addOnPageChangeListener(new MarkPageChangeListener(this));
            findViewById(R.id.list_sign).setVisibility(View.GONE);
            findViewById(R.id.viewpager_container).setVisibility(View.VISIBLE);
            findViewById(R.id.page_back).setOnClickListener(new PrevPageClickListener(this));
            findViewById(R.id.page_next).setOnClickListener(new NextPageClickListener(this));
            ((LinearLayout) findViewById(R.id.viewpager_container)).addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageCounter = (TextView) findViewById(R.id.page_count);
            // Example: index 2 with 10 items shows 3/10 and opens the third page; the adapter is
            // set first so setCurrentItem has pages to move to.
            currentIndex = getIntent().getIntExtra("index", 0);
            pageCounter.setText(currentIndex + 1 + "/" + items.size());
            viewPager.setCurrentItem(currentIndex);
        }
        showFirstRunHint();
    }

    private void showFirstRunHint() {
        // Only pager screens show the hint, and the flag (default true) is cleared before the
        // overlay appears, so it shows once per stored preferences.
        if (!singleLevel && PreferenceUtils.getBoolean(
                "common_share_name",
                "mainMarkListOnce", true)) {
            PreferenceUtils.putBoolean("common_share_name",
                    "mainMarkListOnce", false);
            final View view = View.inflate(this, R.layout.mainmark_once_tip,
                    null);
            view.setOnClickListener(new DismissOverlayClickListener(this, view));
            // Makes the overlay take the taps, so they don't reach the pager beneath it.
            view.setClickable(true);
            addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        createContentView();
        setupViews();
    }

    @Override
    public String getStatName() {
        // Returns the parsed or fallback title, so it only has a value after loadData has run.
        return title;
    }
}
