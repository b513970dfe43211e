/*
 * Seeds the server with two follows for a fresh login, starts the message hub, and then sends the
 * chat side's add-to-blacklist and remove-from-blacklist broadcasts through the application
 * context. The follows set is the server's own live set, so polling it shows when the broadcast
 * handling has reached the server. The FriendListManager singleton keeps the blacklist in memory
 * alongside those server changes. The test checks that only the named user is affected and that
 * the friends list stays empty.
 */
package cn.callalin.android.message.friend.manager;

import android.content.Intent;
import android.view.View;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageTesting;
import cn.callalin.android.message.activity.MessageGroupActivity;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The friends list is off here (the hub hides its tab and the
 * list never loads), but once the hub has started the friends manager, the chat part's blacklist
 * broadcasts still unfollow and follow again on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistReceiverTest {

    @Rule
    public final StandInServer server = new StandInServer();
    private MessageRoutes messages;
    private AccountRoutes accounts;

    @Before
    public void setUp() throws Exception {
        messages = MessageRoutes.install(server);
        accounts = AccountRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void blacklistBroadcastsUnfollowAndFollowAgain() throws Exception {
        AuthUser me = MessageTesting.login(accounts, "13800000041");
        // The set is held by reference, so the waits below see the server's updates without
        // fetching it again.
        final Set<String> follows = messages.follows(me.getAuthToken());
        follows.add("u1");
        follows.add("u2");
        MessageGroupActivity hub = Robolectric.buildActivity(MessageGroupActivity.class).setup().get();
        // The hidden bottom bar is how the test confirms that the friends tab is off.
        assertEquals(View.GONE, hub.findViewById(R.id.bottom_layout).getVisibility());

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.callalin.android.im.ACTION_ADD_TO_BLACKLIST").putExtra("user_id", "u1"));
        // The unfollow happens asynchronously; u2 remaining followed shows that only the
        // broadcast's user_id is acted on.
        waitUntil("the unfollow", () -> !follows.contains("u1"));
        assertTrue(follows.contains("u2"));
        assertTrue(FriendListManager.getInstance().blacklist.contains("u1"));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.callalin.android.im.ACTION_REMOVE_FROM_BLACKLIST").putExtra("user_id", "u1"));
        waitUntil("the follow", () -> follows.contains("u1"));
        // u1 was the only entry, so the blacklist ends empty; the friends list was never loaded
        // and stays empty.
        assertTrue(FriendListManager.getInstance().blacklist.isEmpty());
        assertTrue(FriendListManager.getInstance().getFriends().isEmpty());
    }
}
