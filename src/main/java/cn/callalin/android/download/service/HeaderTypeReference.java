/*
 * Subclassing TypeReference captures the full List<Header> type so fastjson can build Header
 * elements; the owner is only stored.
 */
package cn.callalin.android.download.service;

import cn.callalin.android.download.client.DownloadManager;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

class HeaderTypeReference extends TypeReference<List<DownloadManager.Request.Header>> {
    final DownloadQueueManager owner;

    HeaderTypeReference(DownloadQueueManager owner) {
        super();
        this.owner = owner;
    }
}
