package cn.callalin.android.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.activity.LoginActivity;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.stub.AccountRoutes;
import cn.callalin.android.stub.StandInServer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the message tests: the groups the stand-in slave delivers, recording global
 * broadcasts, signing in through the account module's login screen and reading list rows.
 */
public final class MessageTesting {

    private MessageTesting() {
    }

    /** A message group as the slave delivers it. */
    public static JSONObject group(String groupId, String title, int priority, JSONObject... items) {
        JSONObject group = new JSONObject(true);
        group.put("groupId", groupId);
        group.put("title", title);
        group.put("description", title + " news");
        group.put("priority", priority);
        group.put("lastUpdateTime", System.currentTimeMillis());
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            list.add(item);
        }
        group.put("itemList", list);
        return group;
    }

    /** One item of a group; extra holds key, value pairs of its extraData. */
    public static JSONObject item(String itemId, int showType, long postTime, String... extra) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            data.put(extra[i], extra[i + 1]);
        }
        JSONObject item = new JSONObject(true);
        item.put("itemId", itemId);
        item.put("showType", showType);
        item.put("postTime", postTime);
        item.put("extraData", data);
        return item;
    }

    /** Every global broadcast of this action sent from now on. */
    public static List<Intent> record(String action) {
        final List<Intent> sent = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(action));
        return sent;
    }

    /** The paths the stand-in server was asked for, in order. */
    public static List<String> paths(StandInServer server) {
        List<String> paths = new ArrayList<>();
        for (StandInServer.Call call : server.calls()) {
            paths.add(call.path);
        }
        return paths;
    }

    /** Signs in with a new account through the login screen, as a user would. */
    public static AuthUser login(AccountRoutes routes, String mobile) throws Exception {
        routes.addAccount(mobile, "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().login(host, CheckType.FALSE, 7, "test");
        ActivityController<LoginActivity> login = CoreTesting.startNext(LoginActivity.class);
        ((EditText) login.get().findViewById(R.id.username)).setText(mobile);
        ((EditText) login.get().findViewById(R.id.password)).setText("secret1");
        login.get().findViewById(R.id.btn_ok).performClick();
        CoreTesting.waitUntil("the login", () -> AccountManager.getInstance().getUser() != null);
        login.pause().stop().destroy();
        host.finish();
        shadowOf(Looper.getMainLooper()).idle();
        return AccountManager.getInstance().getUser();
    }

    /** The rows a list shows after its next layout. */
    public static List<View> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of a row's view, or null when the row has no such view. */
    public static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** True when the row has a view with this id that is visible. */
    public static boolean shown(View row, int id) {
        View view = row.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
