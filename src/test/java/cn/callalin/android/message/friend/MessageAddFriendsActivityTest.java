/*
 * Puts the phone at a fixed spot through the Baidu location client's stub, then checks the nearby
 * screen twice. The first time the server has no users, and the loading must end in an empty list.
 * The second time three users and one follow are seeded; the users sit at known offsets from the
 * phone, so their order and distance text can be checked, and following one from its row must
 * reach the server's follow set for the signed-in token. tearDown clears the stub so later tests
 * start without a location.
 */
package cn.callalin.android.message.friend;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageNavigator;
import cn.callalin.android.message.MessageTesting;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static cn.callalin.android.message.MessageTesting.rows;
import static cn.callalin.android.message.MessageTesting.shown;
import static cn.callalin.android.message.MessageTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add friends lists the nearby users by their distance from the phone, and follows one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAddFriendsActivityTest {

    @Rule
    public final StandInServer server = new StandInServer();
    private MessageRoutes messages;
    private AccountRoutes accounts;

    @Before
    public void setUp() throws Exception {
        // where the phone is when the app starts
        BDLocation here = new BDLocation();
        here.setLocType(61);
        here.setLatitude(30.0);
        here.setLongitude(114.0);
        // Every test here starts with the phone at latitude 30.0, longitude 114.0.
        LocationClient.setStubLocation(here);
        messages = MessageRoutes.install(server);
        accounts = AccountRoutes.install(server);
        CoreTesting.setUp();
    }

    @After
    public void tearDown() {
        LocationClient.setStubLocation(null);
    }

    @Test
    public void nearbyUsersSortedByDistanceAndFollowed() throws Exception {
        AuthUser me = MessageTesting.login(accounts, "13800000021");
        // The list is sorted by distance from the phone, so the test waits until the app has a
        // location before opening the screen.
        waitUntil("the phone's location", () -> LocationUtils.getLocation() != null);

        // with no one nearby yet, the loading ends on an empty list
        MessageNavigator.openNearby();
        MessageAddFriendsActivity empty = Robolectric.buildActivity(MessageAddFriendsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The progress bar going away marks the end of loading; only after that is the zero count
        // meaningful.
        waitUntil("the empty list", () -> empty.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) empty.findViewById(R.id.recommend_friends_list)).getAdapter().getCount());

        // Distances from (30.0, 114.0): u-near is 0.001 degree of latitude north, about 111 m.
        // u-mid is 0.01 degree of longitude east, about 111.3 km × cos 30° × 0.01 ≈ 964 m. u-far
        // is 0.05 degree north, about 5.56 km. Nearest first, that gives Near, Mid, Far.
        messages.addUser("u-far", "Far", "Male", 30.05, 114.0);
        messages.addUser("u-near", "Near", "Female", 30.001, 114.0);
        messages.addUser("u-mid", "Mid", null, 30.0, 114.01);
        // u-mid is already followed, so its row must show the followed mark instead of the follow
        // button.
        messages.follows(me.getAuthToken()).add("u-mid");

        MessageNavigator.openNearby();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The navigator starts the screen from outside an activity, so the intent has to carry the
        // new-task flag.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MessageAddFriendsActivity screen = Robolectric.buildActivity(MessageAddFriendsActivity.class, open).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.recommend_friends_list);
        waitUntil("the nearby users", () -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());

        List<View> shown = rows(list);
        assertEquals("Near", text(shown.get(0), R.id.name));
        // The patterns leave room for rounding: 100 to 119 m for Near, 900 to 999 m for Mid, and
        // 5.50 to 5.59 for Far, shown in 千米 rather than 米.
        assertTrue(text(shown.get(0), R.id.distance).matches("1[01]\\d米"));
        assertTrue(shown(shown.get(0), R.id.gender));
        assertEquals("Mid", text(shown.get(1), R.id.name));
        assertTrue(text(shown.get(1), R.id.distance).matches("9[0-9]{2}米"));
        // Mid was added with a null gender, so its gender icon stays hidden.
        assertFalse(shown(shown.get(1), R.id.gender));
        assertTrue(shown(shown.get(1), R.id.focused));
        assertFalse(shown(shown.get(1), R.id.focus));
        assertEquals("Far", text(shown.get(2), R.id.name));
        assertTrue(text(shown.get(2), R.id.distance).matches("5\\.5\\d千米"));

        final View far = shown.get(2);
        assertTrue(shown(far, R.id.focus));
        far.findViewById(R.id.focus).performClick();
        // Following completes asynchronously. The row must flip to the followed mark and the
        // server set must gain u-far, while u-near stays unfollowed.
        waitUntil("the follow", () -> shown(far, R.id.focused) && !shown(far, R.id.focus));
        assertTrue(messages.follows(me.getAuthToken()).contains("u-far"));
        assertFalse(messages.follows(me.getAuthToken()).contains("u-near"));
    }
}
