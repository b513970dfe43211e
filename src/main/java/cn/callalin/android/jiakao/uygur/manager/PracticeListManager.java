/*
 * Builds and caches the practice lists: a sequence list and a chapter list filled from
 * QuestionQuery.listChapterInfos, plus per-kemu lists from QuestionQuery.listQiangHuaNodes. reload
 * rebuilds them, while getPracticeList and getKemuList block in awaitLoaded until the loaded flag
 * is set. Each getter then returns its cached list, building it on the calling thread if it is
 * still null. Which list is filled or returned depends on settings read at each call.
 */
package cn.callalin.android.jiakao.uygur.manager;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.UserSettings;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.data.ChapterProgress;
import cn.callalin.android.jiakao.uygur.db.QuestionDatabaseManager;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PracticeListManager 章节 or 顺序，用户不同设置，保存不同的列表
 */
public class PracticeListManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static PracticeListManager instance = new PracticeListManager();
    private final Object lock = new Object();
    /**
     * Starts false, so a getter that runs before the first reload finishes blocks in awaitLoaded.
     */
    private volatile boolean loaded;

    private PracticeListManager() {
    }

    public static PracticeListManager getInstance() {
        return instance;
    }

    /**
     * Waits only while loaded is false, and is woken by the notifyAll in reload. The flag is read
     * under the lock, so a reload that ends before the wait starts is not missed. An interruption
     * is logged and the method returns without waiting again.
     */
    private void awaitLoaded() {
        synchronized (lock) {
            if (!loaded) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LogUtils.log("默认替换", e);
                }
            }
        }
    }

    public void reload() {
        try {
            loaded = false;
            loadAll();
            // The kemu list is preloaded only when reserved is 0, using AppHelper's current kemu
            // style. Otherwise getKemuList builds it on its first request.
            if (JApplication.getInstance().getSettings().getReserved() == 0) {
                loadKemuList(AppHelper.getKemuStyle());
            }
        } finally {
            // Set and signalled in finally, so waiting threads are released even when loading
            // throws.
            loaded = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * 加载当前类型顺序/章节
     */
    public void loadAll() {
        QuestionDatabaseManager.getInstance().setKeepOpen(true);

        int reserved = JApplication.getInstance().getSettings().getReserved();
        int questionStyle = JApplication.getInstance().getSettings().getQuestionStyle();

        // With reserved from 0 to 3, question style 100 or 200 loads that style and any other
        // style loads nothing. Any other reserved value, for example 5, loads style 300 whatever
        // the question style.
        if (reserved >= 0 && reserved <= 3) {
            if (questionStyle == 100) {
                loadList(100);
            } else if (questionStyle == 200) {
                loadList(200);
            }
        } else {
            loadList(300);
        }

        QuestionDatabaseManager.getInstance().setKeepOpen(false);
    }

    private List<ListItemData> sequenceList;
    private List<ListItemData> chapterList;

    private List<ListItemData> kemuOneList;
    private List<ListItemData> kemuFourList;

    public void loadKemuList(KemuStyle kemuStyle) {
        // Only KEMU_1 and KEMU_4 are handled, with arguments 1 and 2; any other style leaves both
        // lists as they were.
        if (kemuStyle == KemuStyle.KEMU_1) {
            kemuOneList = QuestionQuery.listQiangHuaNodes(1);
        } else if (kemuStyle == KemuStyle.KEMU_4) {
            kemuFourList = QuestionQuery.listQiangHuaNodes(2);
        }
    }

    public void loadList(int style) {
        List<ListItemData> list;
        // Styles 100 and 300 share sequenceList, and every other style uses chapterList. An
        // existing list is cleared and refilled rather than replaced, so a reference handed out
        // earlier sees the new contents.
        if (style == 100 || style == 300) {
            if (sequenceList == null) {
                sequenceList = new ArrayList<ListItemData>();
            } else {
                sequenceList.clear();
            }
            list = sequenceList;
        } else {
            if (chapterList == null) {
                chapterList = new ArrayList<ListItemData>();
            } else {
                chapterList.clear();
            }
            list = chapterList;
        }

        List<ChapterProgress> chapters = QuestionQuery.listChapterInfos(style);
        for (int i = 0; i < chapters.size(); i++) {
            ChapterProgress chapter = chapters.get(i);

            ListItemData data = new ListItemData();
            data.title = chapter.getTitle();
            // Tags number the chapters from 1. The chapter at index 0 with a total count of 25
            // gets tag "1" and a subtitle of "25" followed by the jiakaojishiqi_ti string, and its
            // done count goes into extras under "chapter".
            data.tag = String.valueOf(i + 1);
            data.subtitle = chapter.getTotalCount() + SpanUtils.getStringById(R.string.jiakaojishiqi_ti);
            data.extras.put("chapter", chapter.getDoneCount());
            list.add(data);
        }
    }

    public List<ListItemData> getPracticeList() {
        awaitLoaded();

        UserSettings us = JApplication.getInstance().getSettings();
        List<ListItemData> list;
        // Returns the cached list object itself. If that list is still null after waiting,
        // loadList runs with the current question style.
        if (us.getQuestionStyle() == 100 || us.getQuestionStyle() == 300) {
            if (sequenceList == null) {
                loadList(us.getQuestionStyle());
            }
            list = sequenceList;
        } else {
            if (chapterList == null) {
                loadList(us.getQuestionStyle());
            }
            list = chapterList;
        }

        return list;
    }

    public List<ListItemData> getKemuList() {
        awaitLoaded();

        List<ListItemData> list;
        // Picks the list by isSubjectOne rather than by AppHelper's kemu style, which is what
        // reload used.
        if (JApplication.getInstance().getSettings().isSubjectOne()) {
            if (kemuOneList == null) {
                loadKemuList(KemuStyle.KEMU_1);
            }
            list = kemuOneList;
        } else {
            if (kemuFourList == null) {
                loadKemuList(KemuStyle.KEMU_4);
            }
            list = kemuFourList;
        }
        return list;
    }

}
