package cn.callalin.android.core.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.selectcity.db.AreaRepository;
import cn.callalin.android.stub.IpLocateRoutes;
import cn.callalin.android.stub.StandInServer;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The location other callers read: located at init, the city of the device's IP address, and a
 * fresh location when the refresh broadcast asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The server and the device's location are ready before the main thread first idles, when the
     * app's start work runs.
     */
    @Before
    public void setUp() throws Exception {
        AreaRepository.closeDatabase();
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()
                + "/databases/common__area.mp4").delete();
        IpLocateRoutes.install(server).setCity("127.0.0.1", "420500");
        LocationClient.setStubLocation(location("武汉市", 30.59, 114.30));
        CoreTesting.setUp();
    }

    @Test
    public void locatesAtStartAndAgainOnRefreshBroadcast() throws Exception {
        // both are kept for the next start, saved after they are set
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("_location_prefs", Context.MODE_PRIVATE);
        CoreTesting.waitUntil("location and IP city",
                () -> prefs.getString("cityCode", null) != null && prefs.getString("ipCityCode", null) != null);
        assertEquals("武汉市", LocationUtils.getLocation().getCityName());
        assertEquals("420100", LocationUtils.getLocation().getCityCode());
        assertEquals("420500", LocationUtils.getIpCityCode());
        assertEquals("420100", prefs.getString("cityCode", null));
        assertEquals("420500", prefs.getString("ipCityCode", null));

        // the user has moved, and something asks for a fresh location
        LocationClient.setStubLocation(location("杭州市", 30.27, 120.15));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.callalin.android.core.location.ACTION_TRY_TO_LOCATE"));
        CoreTesting.waitUntil("fresh location", () -> !"420100".equals(prefs.getString("cityCode", null)));
        assertEquals("杭州市", LocationUtils.getLocation().getCityName());
        assertEquals("330100", LocationUtils.getLocation().getCityCode());
        assertEquals("330100", prefs.getString("cityCode", null));

        // a county that its province administers: named and coded as the county
        BDLocation county = location("湖北省直辖县级行政单位", 30.36, 113.45);
        county.setDistrict("仙桃市");
        LocationClient.setStubLocation(county);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.callalin.android.core.location.ACTION_TRY_TO_LOCATE"));
        CoreTesting.waitUntil("county location", () -> "仙桃市".equals(LocationUtils.getLocation().getCityName()));
        assertEquals("429004", LocationUtils.getLocation().getCityCode());
    }

    private static BDLocation location(String city, double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLocType(161);
        location.setCity(city);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
