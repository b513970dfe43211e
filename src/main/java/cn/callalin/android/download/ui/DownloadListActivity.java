/*
 * Shows downloads as two sections, ongoing and finished. onCreate starts two queries whose
 * callbacks store each list and call updateAdapter, which builds the adapter only once both lists
 * have arrived, in either order. While the activity is in the foreground, a registered listener
 * patches the ongoing entities in place.
 */
package cn.callalin.android.download.ui;

import android.os.Bundle;
import android.widget.ListView;

import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.client.DownloadClient;
import cn.callalin.android.download.client.DownloadManager;
import cn.callalin.android.download.client.RequestFilter;
import cn.callalin.android.framework.core.R;

import java.util.List;

public class DownloadListActivity extends StatusBarActivity {
    /**
     * Package-private so the query callbacks and the listener can reach them; each stays null
     * until its query answers.
     */
    List<DownloadEntity> ongoingEntities;
    List<DownloadEntity> finishedEntities;
    DownloadListAdapter adapter;

    private ListView listView;
    private DownloadClient listener = new ActivityDownloadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm__download_list_activity);
        listView = (ListView) findViewById(R.id.list);
        // load list
        DownloadManager.getInstance(this).query(new RequestFilter().setStatusFlags(287), new OngoingListCallback(this));
        // 224 is the sum of 32, 64 and 128, the codes the adapter labels complete, failed and
        // internal error; the ongoing query's 287 is the sum of 1, 2, 4, 8, 16 and 256.
        DownloadManager.getInstance(this).query(new RequestFilter().setStatusFlags(224), new FinishedListCallback(this));
    }

    final void updateAdapter() {
        if (ongoingEntities == null || finishedEntities == null) {
            return;
        }

        adapter = new DownloadListAdapter(this, ongoingEntities, finishedEntities);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register download listener
        DownloadManager.getInstance(this).registerClient(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister download listener
        DownloadManager.getInstance(this).unregisterClient(listener);
    }

    @Override
    public String getStatName() {
        return null;
    }
}
