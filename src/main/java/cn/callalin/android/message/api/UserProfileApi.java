/*
 * Client that fetches a user's profile by id from the user service and maps the response into an
 * AuthUser.
 */
package cn.callalin.android.message.api;

import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class UserProfileApi extends BaseApiClient {

	/**
	 * Sends the id as the single form parameter callalinId in a POST; API, HTTP and internal
	 * errors pass up to the caller.
	 */
	public AuthUser fetchProfile(String callalinId) throws ApiException,
			HttpException, InternalException {
		String url = "/api/open/v2/callalin-user/profile.htm";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("callalinId", callalinId));

		ApiResponse response = super.httpPost(url, params);
		return response.getData(AuthUser.class);
	}

	@Override
	protected String getApiHost() {
		// The callalin.api.host system property, when set, overrides this default host.
		return System.getProperty("callalin.api.host", "http://users.service.example");
	}

	@Override
	protected String getSignKey() {
		return "YOUR_PROFILE_SIGN_KEY";
	}

}
