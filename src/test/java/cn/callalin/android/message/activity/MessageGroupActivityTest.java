/*
 * Opens the message hub against the server routes, then checks the first fetch and a pull refresh.
 * Each check covers the server calls in order, the groups and items stored in the database, the
 * count-changed broadcasts and the rows the list shows. Groups with higher priority sort first,
 * and the broadcast extras are checked after each fetch.
 */
package cn.callalin.android.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.db.MessageDbManager;
import cn.callalin.android.message.entity.MessageGroupEntity;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static cn.callalin.android.message.MessageTesting.group;
import static cn.callalin.android.message.MessageTesting.item;
import static cn.callalin.android.message.MessageTesting.paths;
import static cn.callalin.android.message.MessageTesting.record;
import static cn.callalin.android.message.MessageTesting.rows;
import static cn.callalin.android.message.MessageTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message center hub lists the stored groups and refreshes them from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageGroupActivityTest {

    /**
     * Holds the calls made to it, which paths() turns into an ordered list of request paths.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private MessageRoutes messages;

    @Before
    public void setUp() throws Exception {
        messages = MessageRoutes.install(server);
        AccountRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void hubFetchesStoresAndListsGroups() throws Exception {
        // Recording must begin before the hub is built, because the first fetch starts during its
        // setup.
        final List<Intent> counts = record("cn.callalin.android.mercury.MESSAGE_COUNT_CHANGED");
        long now = System.currentTimeMillis();
        messages.queue(null, group("c-40", "Exam notice", 1, item("n1", 2, now, "title", "Exam on Monday")));

        MessageGroupActivity hub = Robolectric.buildActivity(MessageGroupActivity.class).setup().get();
        // Friends are not offered in this app, so only the messages tab shows.
        assertEquals(View.GONE, hub.findViewById(R.id.bottom_layout).getVisibility());
        final ListView list = (ListView) hub.findViewById(R.id.list);
        // Waits for three things together: one list row, one count broadcast and three server
        // calls. These are the slave-host lookup followed by the active report and the receive.
        waitUntil("the first fetch", () -> list.getAdapter().getCount() == 1 && counts.size() == 1 && server.calls().size() == 3);

        // The master names the slave first; the client reports itself active there and receives.
        List<String> asked = paths(server);
        assertEquals(MessageRoutes.SLAVE_HOST, asked.get(0));
        // The active and receive calls are compared as a set because their order after the host
        // lookup is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(MessageRoutes.ACTIVE, MessageRoutes.RECEIVE)), new HashSet<>(asked.subList(1, 3)));
        assertEquals(1, MessageDbManager.getInstance().getGroups().get(0).getCount());
        assertEquals(1, MessageDbManager.getInstance().getItems("c-40").size());
        // After the first fetch, one group with one item gives 1 for both counts, with
        // has_new_message set.
        assertEquals(1, counts.get(0).getIntExtra("number_message_count", -1));
        assertEquals(1, counts.get(0).getIntExtra("total_message_count", -1));
        assertTrue(counts.get(0).getBooleanExtra("has_new_message", false));

        // A pull fetches what was queued since: a more important group with two items.
        messages.queue(null, group("news", "Driving news", 5,
                item("a", 2, now, "title", "New rules"), item("b", 2, now + 1, "title", "Road works")));
        GroupListFragment fragment = (GroupListFragment) hub.getSupportFragmentManager().findFragmentById(R.id.container);
        // Calls the fragment's refresh handler directly, as a pull gesture would.
        fragment.onRefresh();
        waitUntil("the second fetch", () -> list.getAdapter().getCount() == 2 && counts.size() == 2);

        // The last call is the pull's receive. It sends a cursor of "1" rather than repeating the
        // first fetch.
        StandInServer.Call second = server.calls().get(server.calls().size() - 1);
        assertEquals(MessageRoutes.RECEIVE, second.path);
        assertEquals("1", second.param("cursor"));
        List<MessageGroupEntity> stored = MessageDbManager.getInstance().getGroups();
        // The new group has priority 5 against 1, so it is stored first, and its count is its two
        // items.
        assertEquals("news", stored.get(0).getGroupId());
        assertEquals(2, stored.get(0).getCount());
        assertEquals(1, counts.get(1).getIntExtra("number_message_count", -1));
        // The total adds the unread items of both groups, 1 + 2 = 3, while number_message_count
        // stays 1.
        assertEquals(3, counts.get(1).getIntExtra("total_message_count", -1));

        // rows() lays the list out at a fixed size so both rows exist as children before they are
        // read.
        List<View> shown = rows(list);
        assertEquals(2, shown.size());
        assertEquals("Driving news", text(shown.get(0), R.id.title));
        // Each row's badge shows its group's count: 2 for the new group and 1 for the first.
        assertEquals("2", text(shown.get(0), R.id.badge_count));
        assertEquals("Exam notice", text(shown.get(1), R.id.title));
        assertEquals("Exam notice news", text(shown.get(1), R.id.content));
        assertEquals("1", text(shown.get(1), R.id.badge_count));
    }
}
