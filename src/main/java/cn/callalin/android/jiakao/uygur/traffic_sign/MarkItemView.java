/*
 * One page of the sign pager: it either loads an HTML asset in a WebView or shows a scaled sign
 * image with its title and subtitle. MarkPagerAdapter reuses instances through a pool, so setItem
 * can run many times on the same view, and refresh resets the visibility of both halves each time.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

/**
 * 列表条目
 * 上面是图片，标题，下面是标题
 *
 */
public class MarkItemView extends LinearLayout {

    //要显示的项目
    MarkListItem item;
    //标题
    private TextView titleView;
    //描述
    private TextView descriptionView;
    private ImageView imageView;


    public MarkItemView(Context context) {
        super(context);
        // The inflated layout fills this LinearLayout; its child views are looked up by id on each
        // refresh.
        addView(inflate(getContext(), R.layout.markitem_layout, null),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setItem(MarkListItem item) {
        this.item = item;
        refresh();
    }

    private WebView webView;

    private void refresh() {
        // Any path containing html takes the WebView branch; both containers are toggled because a
        // pooled view may last have shown the other kind.
        if (item.path.contains("html")) {
            findViewById(R.id.markitem_detailcontainer).setVisibility(
                    View.GONE);
            findViewById(R.id.item_webview).setVisibility(View.VISIBLE);
            webView = (WebView) findViewById(R.id.item_webview);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/" + item.path);
        } else {
            findViewById(R.id.item_webview).setVisibility(View.GONE);
            findViewById(R.id.markitem_detailcontainer).setVisibility(
                    View.VISIBLE);
            imageView = (ImageView) findViewById(R.id.signe_view);
            titleView = (TextView) findViewById(R.id.textView1);
            descriptionView = (TextView) findViewById(R.id.textView2);
            // The asset drawable must be a BitmapDrawable, since it is cast and its bitmap read
            // without a check.
            BitmapDrawable drawable = (BitmapDrawable) JApplication
                    .getInstance().getAssetDrawable(item.path, false);
            Bitmap bitmap = drawable.getBitmap();
            int height2 = bitmap.getHeight();
            int width2 = bitmap.getWidth();
            bitmap = adjustBitmap(width2, height2, bitmap);
            // The ImageView is sized to the scaled bitmap's exact pixels, so its layout params
            // must be LinearLayout.LayoutParams from the inflated layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();
            layoutParams.width = bitmap.getWidth();
            layoutParams.height = bitmap.getHeight();
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
            titleView.setText(item.title);
            // Two-part entries leave subtitle null, which the TextView shows as empty text.
            descriptionView.setText(item.subtitle);
            imageView.setOnClickListener(new SignPreviewClickListener(this));
        }
    }

    /**
     * Scales wide images (aspect ratio over 1.2) to 293dp wide and all others to 138dp tall,
     * keeping proportions; for a 300x200 bitmap at 2 px per dp, f = 586 / 300 ≈ 1.95, giving about
     * 586x391.
     */
    private Bitmap adjustBitmap(int width2, int height2, Bitmap bitmap) {
        if (width2 > height2 && width2 * 1.0f / height2 > 1.2) {
            float f = AppHelper.dpToPx(293.0f) * 1.0f / width2;
            Matrix matrix = new Matrix();
            matrix.postScale(f, f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width2, height2,
                    matrix, true);
        } else {
            float f = AppHelper.dpToPx(138.0f) / height2;
            Matrix matrix = new Matrix();
            matrix.postScale(f, f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width2, height2,
                    matrix, true);
        }
        return bitmap;
    }
}
