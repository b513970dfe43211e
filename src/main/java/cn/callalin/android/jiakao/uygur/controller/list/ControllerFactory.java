/*
 * Picks the list controller for a numeric list type: 1983 favorites, 1984 mistakes, 1985 traffic
 * signs and 1986 chapters.
 */
package cn.callalin.android.jiakao.uygur.controller.list;

import android.content.Intent;

import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.controller.list.impl.ChapterListController;
import cn.callalin.android.jiakao.uygur.controller.list.impl.FavoriteListController;
import cn.callalin.android.jiakao.uygur.controller.list.impl.MistakeListController;
import cn.callalin.android.jiakao.uygur.controller.list.impl.TrafficSignListController;

public class ControllerFactory {
    public static BaseController create(int listType, CommonList list,
                                        Intent intent) {
        BaseController controller = null;
        switch (listType) {
            case 1983:
                controller = new FavoriteListController(list, intent);
                break;
            case 1984:
                controller = new MistakeListController(list, intent);
                break;
            // 1985 is also the type that the traffic-sign click listener puts under
            // "__list_type__" when it opens a sub-folder as a new list.
            case 1985:
                controller = new TrafficSignListController(list, intent);
                break;
            case 1986:
                controller = new ChapterListController(list, intent);
                break;
        }
        return controller;
    }
}
