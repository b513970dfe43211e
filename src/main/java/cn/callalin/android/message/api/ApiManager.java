/*
 * Keeps one shared manager that finds the message server host, stores it and a message cursor in
 * preferences, and starts fetch tasks on a background executor. Construction reads the cached host
 * or, when none is cached, creates a one-count latch and queues a host-resolve task. getSlaveApi
 * waits on that latch before it builds a client. FetchTask writes lastFetchTime and
 * pollIntervalSeconds, calls handleApiError on API failures, and notifies the weak listener list
 * on the main thread.
 */
package cn.callalin.android.message.api;

import android.os.Handler;
import android.os.Looper;

import cn.callalin.android.core.api.ApiResponse;
import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.stat.oort.analytics.Analytics;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.message.api.data.SlaveInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApiManager {

	/**
	 * Created eagerly when the class loads, so the constructor's host lookup starts on first use
	 * of the class.
	 */
	private static ApiManager INSTANCE = new ApiManager();

	/**
	 * Seconds between repeating fetches; FetchTask replaces it with the server's sleep time,
	 * raised to at least 10.
	 */
	volatile int pollIntervalSeconds = 30;

	/**
	 * Weak references let registered listeners be collected; cleared references stay in the list
	 * and are skipped when notifying.
	 */
	List<WeakReference<MessageListener>> listeners = new LinkedList<WeakReference<MessageListener>>();
	Handler mainHandler = new Handler(Looper.getMainLooper());
	private String slaveHost;
	/**
	 * Non-null only while a resolve started by initHost is pending; HostResolveTask counts it down
	 * and then sets it to null.
	 */
	volatile CountDownLatch hostLatch;
	private AtomicBoolean initialized;

	// 上次取
	long lastFetchTime;

	/**
	 * On 302 the response data's host replaces and caches the current host, or a fresh lookup from
	 * the master runs if that host is empty. On 404 the user is re-activated on the slave host.
	 * Any failure here is only logged.
	 */
	void handleApiError(ApiException e) {
		try {
			int errorCode = e.getErrorCode();
			ApiResponse apiResponse = e.getApiResponse();
			if (apiResponse == null) {
				return;
			}
			switch (errorCode) {
			case 302:
				String host = apiResponse.getData().getString("host");
				if (StringUtils.isNotEmpty(host)) {
					slaveHost = host;
					cacheHost(slaveHost);
				} else {
					resolveHost();
				}
				break;
			case 404:
				getSlaveApi().activeUser();
			default:
				break;
			}
		} catch (Exception ex) {
			LogUtils.error("Exception", ex);
		}
	}

	/**
	 * initHost may queue a background resolve before this constructor returns.
	 */
	private ApiManager() {
		// start preparing for slaveHost.
		initHost();
		initialized = new AtomicBoolean(false);
	}

	public static ApiManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores a null reference or one already cleared, and skips a listener already present by
	 * equals, so each listener is held once.
	 */
	public void addListener(WeakReference<MessageListener> listener) {
		if (listener == null || listener.get() == null) {
			return;
		}
		for (WeakReference<MessageListener> wrf : listeners) {
			MessageListener l = wrf.get();
			if (l != null && l.equals(listener.get())) {
				return;
			}
		}
		listeners.add(listener);
	}

	public void refresh() {
		fetchMessages(false);
	}

	/**
	 * With repeat true the task skips a fetch made within the poll interval and reschedules itself
	 * afterwards.
	 */
	void fetchMessages(boolean repeat) {
		TaskExecutor.execute(new FetchTask(this, repeat));
	}

	private void initHost() {
		String cachedHost = readCachedHost();
		if (StringUtils.isNotEmpty(cachedHost)) {
			this.slaveHost = cachedHost;
		} else {
			// Created before the task is queued so getSlaveApi callers have something to wait on.
			hostLatch = new CountDownLatch(1);
			TaskExecutor.execute(new HostResolveTask(this));
		}
	}

	/**
	 * Asks the master service for the slave host; a non-empty host becomes current, is cached, and
	 * the user is activated there, with activation errors only logged. An empty host leaves the
	 * state unchanged.
	 */
	final void resolveHost() throws InternalException {
		MasterApi masterApi = new MasterApi();
		SlaveInfo slaveInfo = masterApi.fetchSlaveInfo();
		String host = slaveInfo.getHost();
		if (StringUtils.isNotEmpty(host)) {
			slaveHost = host;
			cacheHost(host);
			try {
				getSlaveApi().activeUser();
				// 主动active一次
			} catch (Exception e) {
				LogUtils.error("Exception", e);
			}
		}
	}

	/**
	 * Reads the latch into a local because HostResolveTask nulls the field. It waits only when no
	 * host is known and a resolve is pending, then tries a synchronous resolve if the host is
	 * still empty. Each call returns a new client, or null when no host could be obtained.
	 */
	final SlaveApi getSlaveApi() throws InterruptedException {
		CountDownLatch latch = hostLatch;
		if (StringUtils.isEmpty(slaveHost) && latch != null) {
			Analytics
					.recordInContext(TaskExecutor.getContext(), "core", "等待获取SlaveHost");
			latch.await();
		}
		if (StringUtils.isEmpty(slaveHost)) {
			try {
				resolveHost();
			} catch (Exception e) {
				LogUtils.error("Exception", e);
			}
		}
		if (StringUtils.isNotEmpty(slaveHost)) {
			Analytics.recordInContext(TaskExecutor.getContext(), "core", "获取SlaveHost成功");
			return new SlaveApi(slaveHost);
		} else {
			Analytics.recordInContext(TaskExecutor.getContext(), "core", "获取SlaveHost失败");
			return null;
		}
	}

	/**
	 * The empty default means no cached host, which initHost treats as needing a resolve.
	 */
	private String readCachedHost() {
		return PreferenceUtils.getString("api_manager", "apiHost", "");
	}

	private void cacheHost(String host) {
		PreferenceUtils.putString("api_manager", "apiHost", host);
	}

	/**
	 * Empty when nothing is saved, in which case receiveMessages omits the cursor parameter.
	 */
	final String getCursor() {
		return PreferenceUtils.getString("api_manager", "cursor", "");
	}

	final void saveCursor(String cursor) {
		PreferenceUtils.putString("api_manager", "cursor", cursor);
	}
}
