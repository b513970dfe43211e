package cn.callalin.android.push;

import java.util.List;

/**
 * Supplies extra tags that PushManager binds when the device registers.
 */
public interface TagProvider {

    List<String> getTags();
}
