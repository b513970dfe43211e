/*
 * Lays out two download lists as one flat ListView with a title row before each section, and turns
 * each entity into a row with its title, status, progress or size, and an action button. Positions
 * map to a section and index by arithmetic on the two list sizes. The adapter keeps the activity's
 * own list references, so field changes made by the listener show on the next redraw. The button's
 * text, chosen by actionLabel, doubles as the command that onClick dispatches, and the button's
 * tag carries the row position back.
 */
package cn.callalin.android.download.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.client.DownloadManager;
import cn.callalin.android.framework.core.R;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Layout of adapter list contains 3 types:
 * <ul>
 *     <li> group_title 只有两个,"正在下载" 和 "已下载" </li>
 *     <li> ongoing_list_item 正在下载的 entity </li>
 *     <li> finished_list_item 已下载的 entity </li>
 * </ul>
 * <br/>
 * Adapter positions:
 * <ul>
 *     <li> position == 0, 显示 "正在下载" 标题 </li>
 *     <li> position == 1~n, 显示 "正在下载" 元素标题 </li>
 *     <li> position == n+1, 显示 "已下载" 标题 </li>
 *     <li> position == n+2~n+m+1, 显示 "已下载" 元素标题 </li>
 * </ul>
 * <br/>
 * View types: all above views have a unique {@code ViewType}
 * <br/>
 * View tags: the action button of an entity view has an {@code Integer} tag that indicates
 * this view's position in adapter
 */
public class DownloadListAdapter extends BaseAdapter implements View.OnClickListener {
    List<DownloadEntity> ongoingEntities;
    List<DownloadEntity> finishedEntities;
    private Context context;

    public DownloadListAdapter(Context context, List<DownloadEntity> ongoingEntities, List<DownloadEntity> finishedEntities) {
        this.context = context;
        this.ongoingEntities = ongoingEntities;
        this.finishedEntities = finishedEntities;

    }

    @Override
    public int getCount() {
        // Two extra rows hold the section titles; with 2 ongoing and 3 finished entities the count
        // is 7.
        return ongoingEntities.size() + finishedEntities.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for title rows, 1 for ongoing entities and 2 for finished ones; with 2 ongoing
        // entities, positions 0 and 3 are titles, 1–2 are ongoing and 4 onward are finished. These
        // values must stay below getViewTypeCount so that a recycled convertView always carries
        // the holder type that the branches below cast to.
        if (position == 0 || (position == ongoingEntities.size() + 1)) {
            return 0;
        } else if (position < ongoingEntities.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflation and holder setup happen only for a fresh view; a recycled view already holds
        // the matching holder in its tag because ListView recycles within a view type.
        if (convertView == null) {
            // create new view and setup view holder

            if (position == 0 || (position == ongoingEntities.size() + 1)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dm__list_group_title, parent, false);
            } else if (position < ongoingEntities.size() + 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dm__ongoing_list_item, parent, false);
                OngoingViewHolder holder = new OngoingViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.progress = (ProgressBar) view.findViewById(R.id.progress);
                holder.action = (Button) view.findViewById(R.id.action);
                holder.status = (TextView) view.findViewById(R.id.status);
                view.setTag(holder);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dm__finished_list_item, parent, false);
                FinishedViewHolder holder = new FinishedViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.action = (Button) view.findViewById(R.id.action);
                holder.size = (TextView) view.findViewById(R.id.size);
                view.setTag(holder);
            }
        }

        if (position == 0 || (position == ongoingEntities.size() + 1)) {
            // The title layout's root is cast straight to TextView, so that layout must be a bare
            // TextView.
            TextView tv = (TextView) view;
            tv.setText(position == 0 ? "正在下载" : "已下载");
        } else if (position < ongoingEntities.size() + 1) {
            DownloadEntity entity = ongoingEntities.get(position - 1);
            OngoingViewHolder holder = (OngoingViewHolder) view.getTag();
            holder.title.setText(entity.getTitle());
            holder.status.setText(statusLabel(entity.getDownloadStatus()));
            holder.action.setText(actionLabel(entity.getDownloadStatus()));
            // Multiplies before dividing, in long arithmetic: 512 of 2048 bytes gives 51200 / 2048
            // = 25. A content length of 0 shows 0 instead of dividing by zero.
            final int process = entity.getContentLength() == 0L ? 0 :
                    (int) (entity.getDownloadedLength() * 100 / entity.getContentLength());
            holder.progress.setProgress(process);
            // Set on every bind because a recycled button still holds the position of the row it
            // last showed.
            holder.action.setTag(position);
            holder.action.setOnClickListener(this);
        } else {
            // Skips the first title, the ongoing rows and the second title: with 2 ongoing
            // entities, position 5 maps to finished index 5 - 2 - 2 = 1.
            DownloadEntity entity = finishedEntities.get(position - 2 - ongoingEntities.size());
            FinishedViewHolder holder = (FinishedViewHolder) view.getTag();
            holder.title.setText(entity.getTitle());
            holder.time.setText(new Date(entity.getFinishTime()).toString());
            holder.size.setText(formatSize(entity.getContentLength()));
            holder.action.setText(actionLabel(entity.getDownloadStatus()));
            holder.action.setTag(position);
            holder.action.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Uses the same split as getView; only entity rows give their button a position tag, so
        // title positions never arrive here.
        int position = (Integer) v.getTag();
        DownloadEntity entity;
        if (position < ongoingEntities.size() + 1) {
            entity = ongoingEntities.get(position - 1);
        } else {
            entity = finishedEntities.get(position - 2 - ongoingEntities.size());
        }
        // The command is chosen by the button's displayed text, so these strings must match what
        // actionLabel returns for pause, open, delete and restart; the download and please-wait
        // labels match none and do nothing.
        String action = ((Button)v).getText().toString();
        if (action.equals("暂停")) {
            DownloadManager.getInstance(context).pauseDownload(entity.getId().longValue());
        } else if (action.equals("打开")) {
            // The file is always opened with the MIME type for the apk extension, whatever its
            // actual type.
            String ext = "apk";
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(ext);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(entity.getStorePath())), mimeType);
            context.startActivity(intent);
        } else if (action.equals("删除")) {
            DownloadManager.getInstance(context).deleteDownload(entity.getId());
        } else if (action.equals("重启")) {
            DownloadManager.getInstance(context).resumeDownload(entity.getId().longValue());
        }
    }

    /**
     * Truncates to a whole unit by shifting: 1536 bytes gives 1536 >> 10 = 1, shown as "1K", and 3
     * MiB minus one byte still shows "2M". Sizes of 2^40 bytes or more get a fixed too-large text.
     */
    String formatSize(long n) {
        String group = null;
        if (n < 1024L) {
            group = String.format("%dB", n);
        } else if (n < 1048576L) {
            group = String.format("%dK", n >> 10);
        } else if (n < 1073741824L) {
            group = String.format("%dM", n >> 20);
        } else if (n < 1099511627776L) {
            group = String.format("%dG", n >> 30);
        } else {
            group = "太大了吧..";
        }
        return group;
    }

    /**
     * Maps a status code to its label; unlisted codes such as 0 give null.
     */
    String statusLabel(int status) {
        String result = null;
        switch (status) {
            case 1:
                result = "等待队列";
                break;

            case 2:
                result = "等待重试";
                break;

            case 4:
                result = "等待网路";
                break;

            case 8:
                result = "下载中...";
                break;

            case 16:
                result = "用户暂停";
                break;

            case 64:
                result = "下载失败";
                break;

            case 128:
                result = "内部错误";
                break;

            case 256:
                result = "系统资源不足";
                break;

            case 32:
                result = "完成";
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Maps a status code to the button text that onClick reads back as the command. The waiting
     * codes 1, 2, 4 and 256 share one label that triggers no action, and unlisted codes give null.
     */
    String actionLabel(int status) {
        String action = null;
        switch (status) {
            case 0:
                action = "下载";
                break;

            case 1:
            case 4:
            case 2:
            case 256:
                action = "请等待...";
                break;

            case 16:
                action = "重启";
                break;

            case 8:
                action = "暂停";
                break;

            case 32:
                action = "打开";
                break;

            case 128:
            case 64:
                action = "删除";
                break;

            default:
                break;
        }

        return action;
    }
}
