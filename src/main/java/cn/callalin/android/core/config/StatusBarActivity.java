/*
 * Injects fields and views into activity subclasses by reflection and reports page timing to
 * Analytics. onCreate walks the subclass fields once for intent extras and system services. Only
 * when the class carries @ContentView does it set the layout and hand over to injectViews, which
 * turns resource names into ids through getResourceId. View fields are filled before any @Click or
 * @AfterViews method is reached. The statName field is shared by onResume and onPause, so both
 * report under one name.
 */
package cn.callalin.android.core.config;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.Extra;
import cn.callalin.android.core.annotation.SystemService;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.stat.oort.analytics.Analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity base. onCreate fills the @Extra and @SystemService fields; with @ContentView it sets
 * that layout, fills the @ViewById fields, binds the @Click methods and then calls the @AfterViews
 * methods. The page named by getStatName is timed from onResume to onPause.
 */
public abstract class StatusBarActivity extends FragmentActivity {

    /**
     * Captured in onResume; onPause reuses it so pageEnd pairs with the name passed to pageStart,
     * even if getStatName would now answer differently.
     */
    private String statName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the intent has no extras; the check below then skips every @Extra
        // field, leaving its declared default.
        Bundle extras = getIntent().getExtras();
        for (Field field : getFields()) {
            Extra extra = field.getAnnotation(Extra.class);
            if (extra != null && extras != null && extras.containsKey(extra.value())) {
                setField(field, extras.get(extra.value()));
            }
            // A field can carry both annotations; the service lookup runs second and overwrites
            // the extra.
            if (field.isAnnotationPresent(SystemService.class)) {
                setField(field, getSystemService(field.getType()));
            }
        }
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            // getIdentifier gives 0 for an unknown name, so resName must match a layout in this
            // app's package.
            setContentView(getResourceId(contentView.resName(), "layout"));
            injectViews();
        }
    }

    private void injectViews() {
        for (Field field : getFields()) {
            ViewById viewById = field.getAnnotation(ViewById.class);
            if (viewById != null) {
                // Without resName the field name is converted, e.g. titleView -> title_view.
                String name = viewById.resName().length() > 0 ? viewById.resName() : toSnakeCase(field.getName());
                setField(field, findViewById(getResourceId(name, "id")));
            }
        }
        List<Method> afterViews = new ArrayList<Method>();
        // Walks from the concrete class up to, but not including, StatusBarActivity; methods
        // declared there or above are never bound or invoked.
        for (Class<?> c = getClass(); c != StatusBarActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Click click = method.getAnnotation(Click.class);
                if (click != null) {
                    method.setAccessible(true);
                    // One method can serve several views; each view gets its own listener built
                    // from this activity and the method.
                    for (String name : click.resName()) {
                        View view = findViewById(getResourceId(name, "id"));
                        view.setOnClickListener(new ClickHandler(this, method));
                    }
                }
                if (method.isAnnotationPresent(AfterViews.class)) {
                    method.setAccessible(true);
                    // Base class methods run first.
                    afterViews.add(0, method);
                }
            }
        }
        // Runs after every view field and click binding is in place; any failure, including one
        // thrown inside the method, is rethrown unchecked out of onCreate.
        for (Method method : afterViews) {
            try {
                method.invoke(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Collects the declared fields of each class from the concrete one up to StatusBarActivity,
     * subclass fields first, made accessible so private fields can be set.
     */
    private List<Field> getFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = getClass(); c != StatusBarActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private void setField(Field field, Object value) {
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Inserts an underscore before each uppercase letter and lowercases it: okButton -> ok_button.
     */
    static String toSnakeCase(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statName = getStatName();
        if (!TextUtils.isEmpty(statName)) {
            Analytics.pageStart(this, statName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(statName)) {
            Analytics.pageEnd(this, statName);
        }
    }

    /**
     * Colours the status bar (Android 5.0 and later).
     */
    public void setStatusBarColor(int color) {
        // Below API 21 the call is skipped and the theme's colour stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Page name for the statistics; null or empty records no page.
     */
    public abstract String getStatName();
}
