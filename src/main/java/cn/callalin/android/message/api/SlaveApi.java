/*
 * Client for a slave host supplied by ApiManager, used to receive messages by cursor and to
 * activate the user with the push tags. When a user is signed in, each request carries that user's
 * auth token as an extra parameter through getExtraParams.
 */
package cn.callalin.android.message.api;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.BaseApiClient;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.message.api.data.MessageRootData;
import cn.callalin.android.push.PushManager;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SlaveApi extends BaseApiClient {

	private String host;

	@Override
	protected Map<String, String> getExtraParams() {
		AuthUser authUser = AccountManager.getInstance().getUser();
		if (authUser == null) {
			return null;
		} else {
			Map<String, String> extraParams = new LinkedHashMap<String, String>();
			extraParams.put("authToken", authUser.getAuthToken());
			return extraParams;
		}
	}

	public SlaveApi(String host) {
		this.host = host;
	}

	/**
	 * An empty cursor sends the request without one; otherwise the cursor is URL-encoded as UTF-8
	 * and added as the cursor query parameter.
	 */
	public MessageRootData receiveMessages(String cursor)
			throws ApiException, HttpException, InternalException {
		StringBuilder sb = new StringBuilder("/api/open/message/receive.htm");
		if (StringUtils.isNotEmpty(cursor)) {
			sb.append("?cursor=").append(UrlUtils.encode(cursor, "UTF-8"));
		}
		ApiResponse response = httpGet(sb.toString());
		return response.getData(MessageRootData.class);
	}

	public void activeUser() throws ApiException, HttpException,
			InternalException {
		StringBuilder sb = new StringBuilder("/api/open/user/active.htm");

		// A null tag list is sent as an empty JSON array.
		List<String> listTags = PushManager.getInstance().listTags();
		if (listTags == null) {
			listTags = Collections.emptyList();
		}
		// 1.编码
		String data = JSON.toJSONString(listTags);
		// The JSON tag list is posted through the base client's encrypted post.
		httpPostEncrypted(sb.toString(), data);
	}

	@Override
	protected String getApiHost() {
		return host;
	}

	@Override
	protected String getSignKey() {
		return "YOUR_SLAVE_SIGN_KEY";
	}

}
