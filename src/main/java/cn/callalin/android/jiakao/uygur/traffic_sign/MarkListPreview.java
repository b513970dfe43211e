/*
 * Shows one folder's images in a grid, built from the desc.txt text passed in the desc extra
 * instead of being read from assets. createContentView splits that text into lines, uses the
 * header for the title and turns each other file=title line into an item. setupGrid then attaches
 * the adapter and the click listener.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.os.Bundle;
import android.widget.GridView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.jiakao.uygur.BaseLayoutActivity;
import cn.callalin.android.jiakao.uygur.R;

import java.util.ArrayList;

/**
 * 更加详细的标志预览列表
 */
public class MarkListPreview extends BaseLayoutActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.markitem_preview_list;
    }

    ArrayList<MarkListItem> items;
    ArrayList<String> descriptions;
    private String title;
    String basePath;

    /**
     * 创建内容
     */
    private void createContentView() {
        items = new ArrayList<MarkListItem>();
        basePath = getIntent().getStringExtra("base_path");
        String stringExtra = getIntent().getStringExtra("desc");
        descriptions = new ArrayList<String>(
                CursorUtils.splitLines(stringExtra));
        title = descriptions.remove(0);
        setTitleText(title.split("=")[1]);
        for (String desc : descriptions) {
            MarkListItem item = new MarkListItem();
            // Each remaining line needs an '=', or reading split[1] fails.
            String[] split = desc.split("=");
            item.path = basePath + "/" + split[0];
            item.title = split[1];
            items.add(item);
        }
        // Puts the header back at index 0, so line i+1 of descriptions matches item i of items.
        descriptions.add(0, title);
    }

    /**
     * 设置列表
     */
    private void setupGrid() {
        GridView gridView = (GridView) findViewById(R.id.mark_grid);
        gridView.setAdapter(new MarkListAdapter2(this));
        gridView.setOnItemClickListener(new MarkListItemClickListener(this));
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        createContentView();
        setupGrid();
    }

    @Override
    public String getStatName() {
        // title holds the whole header line, so it is split again here.
        return title.split("=")[1];
    }
}
