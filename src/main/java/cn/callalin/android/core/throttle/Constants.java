/*
 * Log tag shared by the throttle package, taken from the class's simple name.
 */
package cn.callalin.android.core.throttle;

public class Constants {

    static final String TAG = Constants.class.getSimpleName();
}
