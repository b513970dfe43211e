/*
 * Holds the display fields of one list row. extras starts as an empty HashMap for additional
 * per-item values.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import java.util.HashMap;
import java.util.Map;

public class ListItemData {

    public String title;
    public String tag;
    public String subtitle;
    public String index;
    public boolean iconVisible;
    public boolean iconActive;
    
    public Map<String, Object> extras = new HashMap<String, Object>();
    
}
