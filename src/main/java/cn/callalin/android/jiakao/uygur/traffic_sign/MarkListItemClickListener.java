package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MarkListItemClickListener implements AdapterView.OnItemClickListener {

    final MarkListPreview preview;

    MarkListItemClickListener(MarkListPreview paramMarkListPreview) {
        preview = paramMarkListPreview;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        Intent markLIstIntent = new Intent(preview, MainMarkList.class);
        markLIstIntent.putExtra("desc", preview.descriptions);
        markLIstIntent.putExtra("index", paramInt);
        markLIstIntent.putExtra("base_path", preview.basePath);
        markLIstIntent.putExtra("__extra_page_name__", preview.items.get(paramInt).title);
        preview.startActivity(markLIstIntent);
    }
}
