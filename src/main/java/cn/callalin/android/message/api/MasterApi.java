/*
 * Client for the master service; its one call returns the slave host information that ApiManager
 * resolves against.
 */
package cn.callalin.android.message.api;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.message.api.data.SlaveInfo;

public class MasterApi extends BaseApiClient {

	public static String masterHost = "http://primary.service.example";

	public SlaveInfo fetchSlaveInfo() throws InternalException {
		ApiResponse apiResponse = httpGet("/api/open/master/slave-host.htm");
		// The response data is mapped into SlaveInfo.
		return apiResponse.getData(SlaveInfo.class);
	}

	@Override
	protected String getApiHost() {
		// The callalin.api.host system property, when set, overrides masterHost.
		return System.getProperty("callalin.api.host", masterHost);
	}

	@Override
	protected String getSignKey() {
		return "YOUR_MASTER_SIGN_KEY";
	}

}
