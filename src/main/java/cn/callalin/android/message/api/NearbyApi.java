/*
 * Client that lists nearby items and returns null instead of throwing when the request fails.
 */
package cn.callalin.android.message.api;

import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.message.api.data.nearby.NearbyItem;

import java.util.List;

public class NearbyApi extends BaseApiClient {

	public List<NearbyItem> getNearbyList() {
		List<NearbyItem> list = null;
		try {
			list = httpGetDataList("/api/open/user/nearly.htm", NearbyItem.class);
		} catch (Throwable e) {
			// on any failure the result stays null
		}
		return list;
	}

	@Override
	protected String getApiHost() {
		// The callalin.api.host system property, when set, replaces this default host.
		return System.getProperty("callalin.api.host", "http://nearby.service.example");
	}

	@Override
	protected String getSignKey() {
		return "YOUR_NEARBY_SIGN_KEY";
	}
	
}
