/*
 * Singleton that drives push registration, tagging and opening. The constructor picks the Alibaba
 * backend when the app-secret meta-data is set, and MiPush otherwise; start launches that backend.
 * CallalinPushReceiver then calls register with the regId, which applies settings, binds alias and
 * account, and syncs location, version, h5, g7, g30 and provider tags. openPush turns a tapped
 * PushData into a URL route or an activity launch and reports the outcome by pid through
 * TaskExecutor. Tags remembered under "push_preference" let later registrations replace only what
 * changed.
 */
package cn.callalin.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.deviceid.DeviceIdUtils;
import cn.callalin.android.core.location.LocationInfo;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.AppUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MetaDataUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.push.channel.AliPushProxy;
import cn.callalin.android.push.channel.MiPushProxy;
import cn.callalin.android.push.channel.PushProxy;
import cn.callalin.android.push.api.JupiterApi.PushStatus;
import cn.callalin.android.push.data.PushData;
import cn.callalin.android.push.data.PushRegistration;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class PushManager {

    private static PushManager instance;

    /**
     * Iterated in register for extra tags; the copy-on-write set allows that iteration without
     * locking.
     */
    private Set<TagProvider> listeners = new CopyOnWriteArraySet<>();

    private final Context context;
    private PushSettings settings;
    private PushProxy backend;

    private volatile boolean registered = false;

    PushManager(Context context) {
        this.context = context;

        final SharedPreferences prefs = context.getSharedPreferences("push_preference", Context.MODE_PRIVATE);
        this.settings = new PushSettings(prefs);

        // Any non-empty app secret in the manifest meta-data selects the Alibaba channel;
        // otherwise MiPush is built with the context.
        String appSecret = MetaDataUtils.getString("com.alibaba.app.appsecret");
        if (!TextUtils.isEmpty(appSecret)) {
            backend = new AliPushProxy();
        } else {
            backend = new MiPushProxy(context);
        }

    }

    /**
     * Synchronized so only one instance is ever built, and its settings are loaded before any
     * caller can read them.
     */
    public synchronized static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager(TaskExecutor.getContext());
            instance.getSettings().load();
        }
        return instance;
    }

    /**
     * Converts push data JSON into Intent extras. Integer, Long, Boolean, Double and Float keep
     * their types. Anything else, including strings, nested objects, arrays and JSONObject.NULL,
     * is stored via String.valueOf. A null object gives an empty Bundle.
     */
    private static Bundle toBundle(JSONObject jo) {
        Bundle bundle = new Bundle();
        if (jo != null) {
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String k = it.next();
                Object val = jo.opt(k);
                if (val instanceof Integer) {
                    bundle.putInt(k, (int) val);
                } else if (val instanceof Long) {
                    bundle.putLong(k, (long) val);
                } else if (val instanceof Boolean) {
                    bundle.putBoolean(k, (boolean) val);
                } else if (val instanceof Double) {
                    bundle.putDouble(k, (double) val);
                } else if (val instanceof Float) {
                    bundle.putFloat(k, (float) val);
                } else {
                    bundle.putString(k, String.valueOf(val));
                }
            }
        }
        return bundle;
    }

    private void updateLocation(String cityCode, String provinceCode) {
        if (!StringUtils.isEmpty(cityCode) && !StringUtils.isEmpty(provinceCode)) {
            // Only codes that differ from those saved after the last successful upload are sent.
            // TagUpdateRunnable saves them only on success, so a failed upload is retried on the
            // next registration.
            if (!cityCode.equals(LocationPrefs.getCityCode()) ||
                    !provinceCode.equals(LocationPrefs.getProvinceCode())) {
                /**
                 * 不做等待式的暂停式耗时操作, 将任务丢待缓冲任务去执行, 结果可以缓存,
                 * 下一次可以使用缓存的数据
                 */
                TaskExecutor.execute(new TagUpdateRunnable(this, cityCode, provinceCode));
            }
        }
    }

    private void reportStatus(final String pid, final PushStatus status) {
        // Without a pid there is nothing to report against, so no task is queued.
        if (!StringUtils.isEmpty(pid)) {
            TaskExecutor.execute(new ReportStatusRunnable(this, pid, status));
        }
    }

    /**
     * Maps an ID to a bucket from 1 to totalBucketCount. For example, a hashCode of 45 with 7
     * buckets gives 45 % 7 = 3, returned as "4". A null entityId throws, which register catches.
     */
    private static String hashBucket(String entityId, int totalBucketCount) {
        int hashCode = Math.abs(entityId.hashCode());
        int currentBid = hashCode % totalBucketCount;
        return String.valueOf(currentBid + 1);
    }

    public PushSettings getSettings() {
        return settings;
    }

    /**
     * Launches an activity named by showAction, but only when this app handles it. With showAction
     * "a.b" and suffix "x", action "a.b.x" is tried first. If that finds no handler in this
     * package, or there is no suffix, plain showAction restricted to this package is tried. On
     * success the data is attached as extras via toBundle and true is returned.
     */
    private boolean tryOpenByIntent(final Activity activity, final PushData pushData) {
        Intent intent = null;
        List<ResolveInfo> infos = null;

        String showAction = pushData.getShowAction();
        if (StringUtils.isNotEmpty(showAction)) {
            if (StringUtils.isNotEmpty(pushData.getSuffix())) {
                intent = new Intent(pushData.getShowAction() + "." + pushData.getSuffix());
                // 查找 action 带后缀的显示Activity
                infos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
            // Falls back when the suffixed action had no handler in this package, or was never
            // tried.
            if (CollectionUtils.isEmpty(infos) || !isOwnPackageHandler(infos)) {
                intent = new Intent(showAction);
                intent.setPackage(activity.getPackageName());
                // 查找调用者包名的显示Activity
                infos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
            if (CollectionUtils.isNotEmpty(infos) && isOwnPackageHandler(infos)) {
                intent.putExtras(toBundle(pushData.getData()));
                activity.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Tries in order: route showUrl, then an intent from showAction, then UrlDispatcher.open on
     * showUrl. If all fail, a toast is shown and the status is ILLEGAL. The OPEN broadcast is sent
     * before any attempt, whatever the outcome.
     */
    public void openPush(final Activity activity, final PushData pushData) {
        broadcastOpen(pushData);

        String showUrl = pushData.getShowUrl();

        PushStatus pushStatus;
        if (StringUtils.isNotEmpty(showUrl) && UrlDispatcher.route(showUrl, false)) {
            pushStatus = PushStatus.OPEN;
        } else if (tryOpenByIntent(activity, pushData)) {
            pushStatus = PushStatus.OPEN;
        } else if (StringUtils.isNotEmpty(showUrl) && UrlDispatcher.open(showUrl)) {
            pushStatus = PushStatus.OPEN;
        } else {
            UiUtils.showToast("祝您天天开心,万事如意");
            pushStatus = PushStatus.ILLEGAL;
        }

        reportStatus(pushData.getPid(), pushStatus);
    }

    /**
     * True when at least one resolved activity belongs to this app's package; once true, the
     * result stays true for the rest of the loop.
     */
    private boolean isOwnPackageHandler(List<ResolveInfo> infos) {
        if (CollectionUtils.isEmpty(infos)) {
            return false;
        }
        boolean ownHandler = false;
        String packageName = context.getPackageName();
        for (ResolveInfo info : infos) {
            String targetPackage = info.activityInfo.packageName;
            ownHandler = ownHandler || MiscUtils.isEqual(packageName, targetPackage);
        }
        return ownHandler;
    }

    private void broadcastOpen(final PushData pushData) {
        // Lets other parts of the app react to every opened push, which travels under
        // "__extra__push_data__".
        Intent intent = new Intent("cn.callalin.android.push.OPEN");
        intent.putExtra("__extra__push_data__", pushData);
        TaskExecutor.getBroadcastManager().sendBroadcast(intent);
    }

    public List<String> listTags() {
        return backend.getTopics();
    }

    /**
     * addTag and removeTag go straight to the backend; syncTag and register build on them.
     */
    public void addTag(String tag) {
        backend.setTag(tag);
    }

    public void removeTag(String tag) {
        backend.deleteTag(tag);
    }

    /**
     * Starts the chosen backend; its registration comes back through register().
     */
    public void start() {
        backend.start(context);
    }

    /**
     * Called once the backend has a regId. Settings are applied first, so the pause state or
     * accept window is set before any tagging. Then alias, account, location, version and fixed
     * tags are synced and provider tags added. The "__action_mi_push_registered" broadcast goes
     * out last, after all tagging calls.
     */
    public void register(PushRegistration registration) {
        registered = true;

        applySettings();

        // Device ID:
        backend.setAlias(DeviceIdUtils.getDeviceId());
        // CallalinID:
        AuthUser user = AccountManager.getInstance().getUser();
        // Without a logged-in user no account is bound.
        if (user != null) {
            backend.bindAccount2(user.getCallalinId());
        }

        updateCityCode();
        updateVersionTag();

        // H5:
        syncTag("h5", "h5");

        // G7:
        try {
            // Both buckets come from the same regId, so a device keeps one g7 and one g30 tag,
            // such as "g7:4", while its regId holds. A single try covers both, so if the g7 call
            // throws, the g30 tag is skipped too.
            setKeyedTag("g7", hashBucket(registration.getRegId(), 7));
            // G30:
            setKeyedTag("g30", hashBucket(registration.getRegId(), 30));
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }

        // Other tags:
        for (TagProvider listener : listeners) {
            // Provider tags are added on every registration and never removed, unlike keyed tags
            // that go through syncTag.
            List<String> replaceTags = listener.getTags();
            if (CollectionUtils.isNotEmpty(replaceTags)) {
                for (String replaceTag : replaceTags) {
                    addTag(replaceTag);
                }
            }
        }

        Intent intent = new Intent("__action_mi_push_registered");
        TaskExecutor.getBroadcastManager().sendBroadcast(intent);
    }

    /**
     * The province code comes from a 6-digit city code: "110105" gives "110000". Location info is
     * tried first, then LocationUtils.getIpCityCode. Without both codes no location tags are set.
     */
    private void updateCityCode() {
        String cityCode = null;
        String provinceCode = null;
        LocationInfo locationInfo = LocationUtils.getLocation();
        if (locationInfo != null) {
            cityCode = locationInfo.getCityCode();
            // 从 city code 中获取 province code
            if (StringUtils.isNotEmpty(cityCode) && cityCode.length() == 6) {
                provinceCode = cityCode.substring(0, 2) + "0000";
            }
        }

        // Also runs when the location's city code is not six characters long; the IP-based code
        // then replaces it.
        if (StringUtils.isEmpty(provinceCode)) {
            // 改用 LocationUtils 提供的 city code
            cityCode = LocationUtils.getIpCityCode();
            // 从 city code 中获取 province code
            if (StringUtils.isNotEmpty(cityCode) && cityCode.length() == 6) {
                provinceCode = cityCode.substring(0, 2) + "0000";
            }
        }

        // Both codes must be present. They are passed to resetTagByPrefix with the "city." and
        // "province." prefixes, then uploaded if they changed.
        if (!StringUtils.isEmpty(provinceCode) && !StringUtils.isEmpty(cityCode)) {
            setPrefixedTag(cityCode, "city.");
            setPrefixedTag(provinceCode, "province.");
            updateLocation(cityCode, provinceCode);
        } else {
            LogUtils.info("push", "终究还是没能找到cityCode");
        }
    }

    private void updateVersionTag() {
        setPrefixedTag(AppUtils.getVersionName(), "version.");
    }

    private void setPrefixedTag(String value, String prefix) {
        backend.resetTagByPrefix(value, prefix);
    }

    /**
     * Builds "key:value"; for example, key "g7" and value "4" give "g7:4", which syncTag stores
     * under "g7".
     */
    private void setKeyedTag(String key, String value) {
        syncTag(key, String.format("%s:%s", key, value));
    }

    /**
     * Compares the new tag with the one last stored under key in "push_preference". When none is
     * stored, the new tag is added. When they are equal, nothing happens. When they differ, the
     * old tag is removed before the new one is added, so one key maps to one tag. The stored value
     * is written only after the add call.
     */
    private void syncTag(String key, String currentTag) {
        String previousTag = PreferenceUtils.getString("push_preference", key, null);
        if (previousTag == null) {
            LogUtils.info("push", currentTag + "原来没有设置过，设置之。");
            addTag(currentTag);
            PreferenceUtils.putString("push_preference", key, currentTag);
        } else if (previousTag.equals(currentTag)) {
            LogUtils.info("push", currentTag + "没有改变，不操作。");
        } else {
            LogUtils.info("push", "此tag从" + previousTag + "变成了" + currentTag);
            removeTag(previousTag);
            addTag(currentTag);
            PreferenceUtils.putString("push_preference", key, currentTag);
        }
    }

    /**
     * 让以下设置生效:
     * 1. 接收/暂停推送
     * 2. 推送的声音/振动等提醒方式
     * 3. 接收消息的时间段
     */
    @Deprecated
    public void applySettings() {
        // When push is off, pausePush replaces both calls. The accept window goes to the backend
        // as hour and minute pairs, 0:00 to 23:59 by default.
        if (settings.isAcceptPush()) {
            backend.setNotificationType(settings.getFlags());
            int startHour = settings.getStartHour();
            int startMinute = settings.getStartMinute();
            int endHour = settings.getEndHour();
            int endMinute = settings.getEndMinute();
            backend.setAcceptTime(startHour, startMinute, endHour, endMinute);
        } else {
            backend.pausePush();
        }
    }

}
