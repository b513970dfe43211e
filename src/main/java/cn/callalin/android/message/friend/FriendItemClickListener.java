/*
 * On click, opens a private chat with the friend at the stored position through UrlDispatcher and
 * logs a message-box event. The fixed path is set as the encoded path, and id and type are
 * appended as encoded query parameters. For user id 42 this gives the path followed by
 * "?id=42&type=private".
 */
package cn.callalin.android.message.friend;

import android.net.Uri;
import android.view.View;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.message.MessageItemUtils;

class FriendItemClickListener implements View.OnClickListener {
    final FriendAdapter adapter;
    final int position;

    FriendItemClickListener(FriendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("http://im.nav.example/chat");
        builder.appendQueryParameter("id", this.adapter.getFriend(this.position).getUserId());
        builder.appendQueryParameter("type", "private");
        UrlDispatcher.open(builder.toString());
        MessageItemUtils.logMessageBoxEvent("考友入口-考友列表");
    }
}
