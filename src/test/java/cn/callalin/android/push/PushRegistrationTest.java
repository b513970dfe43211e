/*
 * Checks that the default application start, with no Ali secret in the manifest, registers with
 * the Xiaomi backend, and that PushManager.register then acts on that registration. Settings,
 * alias, account and topics must land in the backend's preferences, the city and province must be
 * posted to the push server's personal-info routes, and the city code must be saved in
 * LocationPrefs. The test never calls start itself. It seeds the sign-in store and the IP city,
 * listens for the registration broadcast, and waits for both that broadcast and the server's
 * province record before checking the rest.
 */
package cn.callalin.android.push;

import cn.callalin.android.core.config.CoreTesting;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.deviceid.DeviceIdUtils;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.stub.PushRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static cn.callalin.android.core.config.CoreTesting.onWifi;
import static cn.callalin.android.share.ShareTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * P1/P2: the app start starts the push backend chosen by the manifest (Xiaomi: no Ali app secret);
 * its registration reaches PushManager.register, which hands the backend the settings, alias,
 * account and tags, reports the city to the push server and announces the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private PushRoutes routes;

    @Before
    public void setUp() throws Exception {
        onWifi();
        routes = PushRoutes.install(server);
    }

    @Test
    public void registrationAtAppStartReachesTheBackendAndThePushServer() {
        Context app = RuntimeEnvironment.getApplication();
        // Known before the backend answers: a signed-in user and the city the IP was located in.
        app.getSharedPreferences("_am_am_.db", Context.MODE_PRIVATE).edit()
                .putString("authToken", "token-1").putLong("expiredTime", System.currentTimeMillis() + 3600000L)
                .putString("callalinId", "cl-42").commit();
        // 420106 is sent as the city and 420000, its code with the last four digits zeroed, as the
        // province.
        LocationUtils.setIpCityCode("420106", false);
        AtomicInteger registered = new AtomicInteger();
        TaskExecutor.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registered.incrementAndGet();
            }
        }, new IntentFilter("__action_mi_push_registered"));

        // Waits for both the announcement and the province record, since the assertions below read
        // the state that each one leaves.
        waitFor(() -> registered.get() == 1 && "420000".equals(routes.feature("/user/personal_info/province")));
        SharedPreferences mi = app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        // The alias is the device id, while the account is the callalinId written into the sign-in
        // store above.
        assertEquals(DeviceIdUtils.getDeviceId(), mi.getString("alias", null));
        assertEquals("cl-42", mi.getString("account", null));
        // With no stored settings, the accept window is the whole day, written as hour:minute
        // without zero padding, and the notification type is 7.
        assertEquals("0:0-23:59", mi.getString("acceptTime", null));
        assertEquals(7, mi.getInt("notificationType", 0));
        List<String> topics = Arrays.asList(mi.getString("topics", "").split(","));
        assertTrue(topics.toString(), topics.containsAll(Arrays.asList("city.420106", "province.420000", "version.1.0", "h5")));
        assertTrue(topics.toString(), topics.stream().anyMatch(t -> t.startsWith("g7:"))
                && topics.stream().anyMatch(t -> t.startsWith("g30:")));
        // The city route gets the full city code, unlike the province route.
        assertEquals("420106", routes.feature("/user/personal_info/city"));
        // The local copy of the city code is polled on its own rather than assumed to be saved
        // when the first wait ended.
        waitFor(() -> "420106".equals(LocationPrefs.getCityCode()));
    }
}
