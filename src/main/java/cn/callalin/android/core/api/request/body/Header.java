package cn.callalin.android.core.api.request.body;

import cn.callalin.android.core.http.NameValuePair;

/**
 * A request header. append true adds the value beside any other of the same name; false replaces
 * them.
 */
public class Header extends NameValuePair {
    private final boolean append;

    public Header(String name, String value, boolean append) {
        super(name, value);
        this.append = append;
    }

    public Header(String name, String value) {
        this(name, value, false);
    }

    public boolean isAppend() {
        return append;
    }
}
