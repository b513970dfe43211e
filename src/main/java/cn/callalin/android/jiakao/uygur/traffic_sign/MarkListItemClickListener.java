package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MarkListItemClickListener implements AdapterView.OnItemClickListener {

    final MarkListPreview preview;

    MarkListItemClickListener(MarkListPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent markListIntent = new Intent(preview, MainMarkList.class);
        markListIntent.putExtra("desc", preview.descriptions);
        markListIntent.putExtra("index", position);
        markListIntent.putExtra("base_path", preview.basePath);
        markListIntent.putExtra("__extra_page_name__", preview.items.get(position).title);
        preview.startActivity(markListIntent);
    }
}
