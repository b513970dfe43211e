/*
 * Queues one group with one item of each show type 1 to 6, plus type 12, and opens it from the hub
 * the way a tap would. Each row's layout is then checked against its show type, and opening the
 * group must reset its count to zero. A later pull refresh must add the newly queued item at the
 * top, close the pull header and mark the group read again.
 */
package cn.callalin.android.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.db.MessageDbManager;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static cn.callalin.android.message.MessageTesting.group;
import static cn.callalin.android.message.MessageTesting.item;
import static cn.callalin.android.message.MessageTesting.paths;
import static cn.callalin.android.message.MessageTesting.rows;
import static cn.callalin.android.message.MessageTesting.shown;
import static cn.callalin.android.message.MessageTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's items, each in the layout of its show type, refreshed by a pull; opening the
 * group marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageItemListActivityTest {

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
    public void groupItemsRenderedByShowTypeAndRefreshedByPull() throws Exception {
        // Post times count down from t + 7 to t + 1, so newest-first ordering keeps the items in
        // the order they were written. Row 0 is type 1 and row 6 is type 12.
        long t = 1700000000000L;
        messages.queue(null, group("c-41", "Assistant", 1,
                item("s", 1, t + 7, "title", "Passed today", "content", "Thanks all", "userName", "Ali"),
                item("w", 2, t + 6, "title", "Weekly tips", "content", "Check mirrors"),
                item("i", 3, t + 5, "title", "Small", "content", "With a picture", "imageUrl", "http://img.example/s.png"),
                item("b", 4, t + 4, "title", "Big", "imageUrl", "http://img.example/b.png"),
                item("v", 5, t + 3, "title", "Violation", "content", "One new record"),
                item("c", 6, t + 2, "title", "Campaign", "imageUrl", "http://img.example/c.png",
                        "actionUrl", "http://m.example/campaign"),
                item("x", 12, t + 1, "title", "From a newer version")));

        // The hub fetches the group; tapping its row opens the items.
        MessageGroupActivity hub = Robolectric.buildActivity(MessageGroupActivity.class).setup().get();
        final ListView groups = (ListView) hub.findViewById(R.id.list);
        waitUntil("the group", () -> groups.getAdapter().getCount() == 1);
        View row = rows(groups).get(0);
        // Clicks the group row at position 0 through the list's item click, so the hub's
        // OnItemClickListener starts the item screen.
        groups.performItemClick(row, 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals("c-41", open.getStringExtra("__group_id__"));
        final MessageItemListActivity screen = Robolectric.buildActivity(MessageItemListActivity.class, open).setup().get();
        // listView is the pull-to-refresh wrapper; the plain ListView inside it has the platform
        // list id.
        final ListView items = (ListView) screen.listView.findViewById(android.R.id.list);
        // The adapter is set asynchronously, so the wait checks for null before counting seven
        // rows, one per queued item.
        waitUntil("the items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 7);
        // Opening the screen marks the group read, which the stored count of 0 confirms.
        waitUntil("the group read", () -> MessageDbManager.getInstance().getGroup("c-41").getCount() == 0);
        assertEquals("Assistant", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        List<View> shown = rows(items);
        assertEquals(7, shown.size());
        assertEquals("Ali", text(shown.get(0), R.id.nickname));
        assertEquals("Passed today", text(shown.get(0), R.id.title));
        assertEquals("Check mirrors", text(shown.get(1), R.id.content));
        // A type 2 row has no image view in its layout, while types 3 and 4 show one.
        assertNull(shown.get(1).findViewById(R.id.image));
        assertTrue(shown(shown.get(2), R.id.image));
        assertEquals("With a picture", text(shown.get(2), R.id.content));
        assertTrue(shown(shown.get(3), R.id.image));
        assertEquals("One new record", text(shown.get(4), R.id.content));
        assertEquals("Campaign", text(shown.get(5), R.id.title));
        // The type 6 item carries an actionUrl and its row gets a click listener; the type 5 row
        // does not.
        assertTrue(shown.get(5).hasOnClickListeners());
        assertFalse(shown.get(4).hasOnClickListeners());
        // A show type this version does not know is shown as not supported.
        assertNull(shown.get(6).findViewById(R.id.title));
        assertTrue(text(shown.get(6), R.id.time).startsWith("2023-11-1"));

        // A pull fetches the item sent since (after the fetch the screen made on opening), the
        // list reloads and the pull header closes.
        waitUntil("the fetch on opening", () -> Collections.frequency(paths(server), MessageRoutes.RECEIVE) == 2);
        messages.queue(null, group("c-41", "Assistant", 1, item("n", 2, t + 8, "title", "Fresh")));
        screen.listView.setRefreshing();
        // Starting the refresh pulls the header into view, which shows as a negative scroll offset
        // on the wrapper.
        assertTrue(screen.listView.getScrollY() < 0);
        // A scroll offset back at 0 shows the header has closed after the reload to eight items.
        waitUntil("the new item", () -> items.getAdapter().getCount() == 8 && screen.listView.getScrollY() == 0);
        // The new item's post time t + 8 is the latest, so it becomes the first row.
        assertEquals("Fresh", text(rows(items).get(0), R.id.title));
        waitUntil("the group read again", () -> MessageDbManager.getInstance().getGroup("c-41").getCount() == 0);
    }
}
