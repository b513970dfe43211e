/*
 * Simulates an install that carries the Ali app secret. After letting the default app start
 * settle, the test wipes the stored push settings, writes the secret into the package's manifest
 * meta-data, and discards the PushManager singleton so the next getInstance reads the manifest
 * again. A fresh start then has to choose Ali push and run the shared registration path. The test
 * observes that path through the local registration broadcast and through the preferences file
 * where the Ali backend keeps its alias, quiet hours and tags.
 */
package cn.callalin.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.deviceid.DeviceIdUtils;
import cn.callalin.android.core.location.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P1/P2, Ali: with the Ali app secret in the manifest meta-data the start picks Ali push, and its
 * registration reaches PushManager.register too.
 */
@RunWith(RobolectricTestRunner.class)
public class AliPushRegistrationTest {

    @Test
    public void aliSecretInManifestPicksAliPushAndItsRegistrationReachesRegister() {
        Context app = RuntimeEnvironment.getApplication();
        // The app as installed with the Ali secret: fresh push state, then the start's call.
        shadowOf(Looper.getMainLooper()).idle();
        // commit writes synchronously, so the cleared settings are in place before start reads
        // them.
        app.getSharedPreferences("push_preference", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.alibaba.app.appsecret", "stand-in-secret");
        // Without clearing the static instance, getInstance would return the object built at app
        // start, which has already picked its backend.
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        // City 420106 yields the tags city.420106 and province.420000; the province code is the
        // city code with its last four digits zeroed.
        LocationUtils.setIpCityCode("420106", false);
        AtomicInteger registered = new AtomicInteger();
        TaskExecutor.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registered.incrementAndGet();
            }
        }, new IntentFilter("__action_mi_push_registered"));

        PushManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one announcement, from this start alone.
        assertEquals(1, registered.get());
        SharedPreferences ali = app.getSharedPreferences("ali_push_stand_in", Context.MODE_PRIVATE);
        assertEquals(DeviceIdUtils.getDeviceId(), ali.getString("alias", null));
        // Accepting 0:00-23:59 leaves 23:59-0:00 undisturbed.
        assertEquals("23:59-0:0", ali.getString("doNotDisturb", null));
        // The tags are stored comma-joined; besides the location tags, version.1.0 and h5 must be
        // present, plus at least one tag with the g7: prefix and one with the g30: prefix.
        List<String> tags = Arrays.asList(ali.getString("tags", "").split(","));
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("city.420106", "province.420000", "version.1.0", "h5")));
        assertTrue(tags.toString(), tags.stream().anyMatch(t -> t.startsWith("g7:"))
                && tags.stream().anyMatch(t -> t.startsWith("g30:")));
    }
}
