/*
 * Stores one group through a refresh, then drives the clean screen's two actions through its
 * confirmation popup. Cancelling the list clean leaves the group stored; confirming it empties
 * both the groups and that group's items without sending the chat broadcast. Confirming the chat
 * clean sends exactly one broadcast with that action, which the recorder from MessageTesting
 * catches.
 */
package cn.callalin.android.message.activity;

import android.content.Intent;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.api.ApiManager;
import cn.callalin.android.message.db.MessageDbManager;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static cn.callalin.android.message.MessageTesting.group;
import static cn.callalin.android.message.MessageTesting.item;
import static cn.callalin.android.message.MessageTesting.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Clearing the stored messages, and asking the chat part to clear its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCleanActivityTest {

    /**
     * As a JUnit rule the server is set up and torn down around each test, and MessageRoutes gives
     * it the message endpoints.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private MessageRoutes messages;

    @Before
    public void setUp() throws Exception {
        messages = MessageRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void cleanListAfterConfirmAndAskImToClean() throws Exception {
        messages.queue(null, group("c-40", "Exam notice", 1, item("n1", 2, 1L, "title", "Monday")));
        ApiManager.getInstance().refresh();
        // The refresh completes asynchronously, so the test polls until the group has been stored
        // before opening the screen.
        waitUntil("the stored group", () -> MessageDbManager.getInstance().getGroups().size() == 1);
        // Recording starts before any click, so a broadcast sent by the list clean would also be
        // caught and make the check further down fail.
        List<Intent> imClean = record("cn.callalin.android.im.message.clean");

        MessageCleanActivity screen = Robolectric.buildActivity(MessageCleanActivity.class).setup().get();
        screen.findViewById(R.id.clean_message_list).performClick();
        assertTrue(screen.popupWindow.isShowing());
        assertEquals(screen.getString(R.string.message__clean_list_content),
                ((TextView) screen.popupWindow.getContentView().findViewById(R.id.content)).getText().toString());
        screen.popupWindow.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(screen.popupWindow.isShowing());
        // Cancel only closes the popup; the group stored above is still there.
        assertEquals(1, MessageDbManager.getInstance().getGroups().size());

        screen.findViewById(R.id.clean_message_list).performClick();
        screen.popupWindow.getContentView().findViewById(R.id.confirm).performClick();
        assertFalse(screen.popupWindow.isShowing());
        assertTrue(MessageDbManager.getInstance().getGroups().isEmpty());
        assertTrue(MessageDbManager.getInstance().getItems("c-40").isEmpty());
        // Clearing the list must not send the chat clean broadcast; only the second button does.
        assertTrue(imClean.isEmpty());

        // The same popup is reused with the chat-clean text, which is why its content string is
        // checked again before confirming.
        screen.findViewById(R.id.clean_im).performClick();
        assertEquals(screen.getString(R.string.message__clean_im_content),
                ((TextView) screen.popupWindow.getContentView().findViewById(R.id.content)).getText().toString());
        screen.popupWindow.getContentView().findViewById(R.id.confirm).performClick();
        // The broadcast arrives asynchronously, so the test waits for exactly one recorded intent.
        waitUntil("the IM clean request", () -> imClean.size() == 1);
    }
}
