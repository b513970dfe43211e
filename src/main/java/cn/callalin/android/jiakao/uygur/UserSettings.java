/*
 * Holds the user's preferences in memory and mirrors them to the private "setting.db"
 * SharedPreferences file. load reads each key back, passing the field's current value as the
 * default; save writes every field in one asynchronous apply; saveLastIndexes commits only the
 * four index fields. Several values come in pairs with suffix 1 and 3, and the pair accessors pick
 * one copy by whether questionStyle is exactly 100. That means setKemuValue must come before
 * reading or writing those values for a subject. Id lists and qiangHua maps are flattened to
 * strings for storage and parsed back on load.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.SharedPreferences;
import android.os.Build;

import cn.callalin.android.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UserSettings {

    private int carStyle = 0;
    /**
     * Decides which member of each _1/_3 pair the accessors use: exactly 100 picks the _1 fields,
     * and any other value picks the _3 fields.
     */
    private int questionStyle = 100;
    private String province = "北京";
    private String city = "北京";
    /**
     * These start at -1, and load keeps -1 when the key is absent.
     */
    private int lastSequenceIndex1 = -1;
    private int lastSequenceIndex3 = -1;
    private int lastRandomIndex1 = -1;
    private int lastRandomIndex3 = -1;
    /**
     * These stay null until set, or until load finds a non-empty stored string for them.
     */
    private List<Integer> randomIdList1;
    private List<Integer> randomIdList3;
    private String nickname;
    private int headImageId;
    private int defaultAvatar;
    private String gender;
    private int schoolId;
    private int schoolRealId;
    private String schoolPlace;
    private boolean sync;
    private String configuration;
    /**
     * load replaces both maps with freshly parsed ones, which are empty when nothing is stored.
     */
    private HashMap<Integer, Integer> qiangHuaMap1 = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> qiangHuaMap3 = new HashMap<Integer, Integer>();
    private int minLianxuRightCount;
    private boolean enableAutoRemoveErrorQuestion;
    private String cityCode;
    private long[] lastRecordTimes = new long[9];
    private long lastSequenceTime1;
    private long lastSequenceTime3;
    private long lastChapterTime1;
    private long lastChapterTime3;
    private long lastMistakeTime;
    private boolean showAutoSyncDialog;
    private boolean firstLogin;
    private boolean notifyEnable;
    private boolean notifySoundEnable;
    private long lastUseAppTime;
    private int lianxuUseAppCount;
    private long lastShowQiuHaopingTime;
    private boolean nightStyle;
    private int dayStyleIndex;
    private boolean showNotificationQuickEntrance;
    private int lastSelectPage = 1;

    private int currentSubject = 1; // 当前的页面所处于的科目

    UserSettings() {
        initDefaults();
    }

    private void initDefaults() {
    }

    /**
     * Joins with commas and no spaces. An empty list gives "", which parseIds reads back as null,
     * so an empty list does not survive a save and load as an empty list.
     */
    private static String joinIds(List<Integer> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    /**
     * Reads back every value that save() writes; keys never written keep the defaults above.
     */
    public void load() {
        // Mode 0 is Context.MODE_PRIVATE. JApplication.getInstance() must already be set, which
        // onApplicationCreate ensures by assigning the instance first.
        SharedPreferences settings = JApplication.getInstance().getSharedPreferences("setting.db", 0);
        carStyle = settings.getInt("carStyle", carStyle);
        questionStyle = settings.getInt("questionStyle", questionStyle);
        // Unlike the other fields, these read with "" rather than the current value as the
        // default, so a missing key sets them to null whatever they held before.
        randomIdList1 = parseIds(settings.getString("randomIdList_1", ""));
        randomIdList3 = parseIds(settings.getString("randomIdList_3", ""));
        lastSequenceIndex1 = settings.getInt("lastSequenceIndex_1", lastSequenceIndex1);
        lastSequenceIndex3 = settings.getInt("lastSequenceIndex_3", lastSequenceIndex3);
        lastRandomIndex1 = settings.getInt("lastRandomIndex_1", lastRandomIndex1);
        lastRandomIndex3 = settings.getInt("lastRandomIndex_3", lastRandomIndex3);
        nickname = settings.getString("nickname", nickname);
        headImageId = settings.getInt("headImageId", headImageId);
        defaultAvatar = settings.getInt("defaultAvatar", defaultAvatar);
        gender = settings.getString("gender", gender);
        schoolId = settings.getInt("schoolId", schoolId);
        schoolRealId = settings.getInt("schoolRealId", schoolRealId);
        schoolPlace = settings.getString("schoolPlace", schoolPlace);
        province = settings.getString("province", province);
        city = settings.getString("city", city);
        cityCode = settings.getString("cityCode", cityCode);
        sync = settings.getBoolean("sync", sync);
        // getAll is used because the stored entry is a string set or a plain string, depending on
        // which branch of save wrote it; getStringSet or getString would throw ClassCastException
        // on the other type. A missing key yields null here, which parses to an empty map.
        qiangHuaMap1 = parseQiangHua(settings.getAll().get("qiangHua_1"));
        qiangHuaMap3 = parseQiangHua(settings.getAll().get("qiangHua_3"));
        configuration = settings.getString("configuration", configuration);
        minLianxuRightCount = settings.getInt("minLianxuRightCount", minLianxuRightCount);
        enableAutoRemoveErrorQuestion = settings.getBoolean("enableAutoRemoveErrorQuestion", enableAutoRemoveErrorQuestion);
        lastSequenceTime1 = settings.getLong("lastSequenceTime_1", lastSequenceTime1);
        lastSequenceTime3 = settings.getLong("lastSequenceTime_3", lastSequenceTime3);
        lastChapterTime1 = settings.getLong("lastChapterTime_1", lastChapterTime1);
        lastChapterTime3 = settings.getLong("lastChapterTime_3", lastChapterTime3);
        lastMistakeTime = settings.getLong("lastMistakeCTime", lastMistakeTime);
        showAutoSyncDialog = settings.getBoolean("showAutoSyncDialog", showAutoSyncDialog);
        firstLogin = settings.getBoolean("firstLogin", firstLogin);
        notifyEnable = settings.getBoolean("notifyEnable", notifyEnable);
        notifySoundEnable = settings.getBoolean("notifySoundEnable", notifySoundEnable);
        lastUseAppTime = settings.getLong("lastUseAppTime", lastUseAppTime);
        lianxuUseAppCount = settings.getInt("lianxuUseAppCount", lianxuUseAppCount);
        lastShowQiuHaopingTime = settings.getLong("lastShowQiuHaopingTime", lastShowQiuHaopingTime);
        nightStyle = settings.getBoolean("nightStyle", nightStyle);
        dayStyleIndex = settings.getInt("dayStyleIndex", dayStyleIndex);
        showNotificationQuickEntrance = settings.getBoolean("showNotificationQuickEntrance", showNotificationQuickEntrance);
        lastSelectPage = settings.getInt("lastSelectPage", lastSelectPage);
        currentSubject = settings.getInt("currentSubject", currentSubject);
    }

    /**
     * The reverse of joinIds: "3,7,9" gives [3, 7, 9]; "" gives null, as before anything was set.
     */
    private static List<Integer> parseIds(String joined) {
        // A piece that is not an integer makes Integer.valueOf throw NumberFormatException, which
        // load does not catch.
        if (joined == null || joined.length() == 0) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        for (String id : joined.split(",")) {
            list.add(Integer.valueOf(id));
        }
        return list;
    }

    /**
     * Accepts both stored forms of a qiangHua map: a set of "key:value" entries or the same
     * entries joined by commas.
     */
    private static HashMap<Integer, Integer> parseQiangHua(Object stored) {
        // Anything other than a collection or a non-empty string, including null for a missing
        // key, leaves the empty list and gives an empty map. For example, "5:2,8:1" becomes {5=2,
        // 8=1}. A repeated key keeps the last value, and an entry without ':' throws
        // ArrayIndexOutOfBoundsException.
        Collection<?> entries = Collections.emptyList();
        if (stored instanceof Collection) {
            entries = (Collection<?>) stored;
        } else if (stored instanceof String && ((String) stored).length() > 0) {
            // String.split drops trailing empty pieces, so "5:2," parses the same as "5:2".
            entries = Arrays.asList(((String) stored).split(","));
        }
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (Object entry : entries) {
            String[] pair = entry.toString().split(":");
            map.put(Integer.valueOf(pair[0]), Integer.valueOf(pair[1]));
        }
        return map;
    }

    /**
     * Writes only the four index keys and commits synchronously, returning whether the write
     * reached storage. save, by contrast, uses apply and reports nothing.
     */
    public boolean saveLastIndexes() {
        SharedPreferences settings = JApplication.getInstance().getSharedPreferences("setting.db", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("lastSequenceIndex_1", lastSequenceIndex1);
        editor.putInt("lastSequenceIndex_3", lastSequenceIndex3);
        editor.putInt("lastRandomIndex_1", lastRandomIndex1);
        editor.putInt("lastRandomIndex_3", lastRandomIndex3);
        return editor.commit();
    }

    public void save() {
        SharedPreferences settings = JApplication.getInstance().getSharedPreferences("setting.db", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("carStyle", carStyle);
        editor.putInt("questionStyle", questionStyle);
        editor.putString("randomIdList_1", joinIds(randomIdList1));
        editor.putString("randomIdList_3", joinIds(randomIdList3));
        editor.putInt("lastSequenceIndex_1", lastSequenceIndex1);
        editor.putInt("lastSequenceIndex_3", lastSequenceIndex3);
        editor.putInt("lastRandomIndex_1", lastRandomIndex1);
        editor.putInt("lastRandomIndex_3", lastRandomIndex3);
        editor.putString("area", "");
        editor.putString("nickname", nickname);
        editor.putInt("headImageId", headImageId);
        editor.putInt("defaultAvatar", defaultAvatar);
        editor.putString("gender", gender);
        editor.putInt("schoolId", schoolId);
        editor.putInt("schoolRealId", schoolRealId);
        editor.putString("schoolPlace", schoolPlace);
        editor.putString("province", province);
        editor.putString("city", city);
        editor.putString("cityCode", cityCode);
        editor.putBoolean("sync", sync);

        // putStringSet needs API 11 (HONEYCOMB). Older devices get the comma-joined string form,
        // which parseQiangHua also reads.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            editor.putStringSet("qiangHua_1", toStringSet(qiangHuaMap1));
            editor.putStringSet("qiangHua_3", toStringSet(qiangHuaMap3));
        }else{
            editor.putString("qiangHua_1", toIdString(qiangHuaMap1));
            editor.putString("qiangHua_3", toIdString(qiangHuaMap3));
        }

        editor.putString("configuration", configuration);
        editor.putInt("minLianxuRightCount", minLianxuRightCount);
        editor.putBoolean("enableAutoRemoveErrorQuestion", enableAutoRemoveErrorQuestion);
        editor.putLong("lastSequenceTime_1", lastSequenceTime1);
        editor.putLong("lastSequenceTime_3", lastSequenceTime3);
        editor.putLong("lastChapterTime_1", lastChapterTime1);
        editor.putLong("lastChapterTime_3", lastChapterTime3);
        editor.putLong("lastMistakeCTime", lastMistakeTime);
        editor.putBoolean("showAutoSyncDialog", showAutoSyncDialog);
        editor.putBoolean("firstLogin", firstLogin);
        editor.putBoolean("notifyEnable", notifyEnable);
        editor.putBoolean("notifySoundEnable", notifySoundEnable);
        editor.putLong("lastUseAppTime", lastUseAppTime);
        editor.putInt("lianxuUseAppCount", lianxuUseAppCount);
        editor.putLong("lastShowQiuHaopingTime", lastShowQiuHaopingTime);
        editor.putBoolean("nightStyle", nightStyle);
        editor.putInt("dayStyleIndex", dayStyleIndex);
        editor.putBoolean("showNotificationQuickEntrance", showNotificationQuickEntrance);
        editor.putInt("lastSelectPage", lastSelectPage);
        editor.putInt("currentSubject", currentSubject);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    public boolean isEnableAutoRemoveErrorQuestion() {
        return enableAutoRemoveErrorQuestion;
    }

    public void setEnableAutoRemoveErrorQuestion(boolean enableAutoRemoveErrorQuestion) {
        this.enableAutoRemoveErrorQuestion = enableAutoRemoveErrorQuestion;
    }

    public int getReserved() {
        return 0;
    }

    /**
     * Picks by the raw questionStyle field, not getQuestionStyle: exactly 100 returns the _1 list,
     * and anything else the _3 list. The stored list object itself is returned.
     */
    public List<Integer> getRandomIdList() {
        if (questionStyle == 100) {
            return randomIdList1;
        } else {
            return randomIdList3;
        }
    }

    /**
     * Stores the caller's list object itself. Null is accepted and is saved as "".
     */
    public void setRandomIdList(List<Integer> idList) {
        if (questionStyle == 100) {
            this.randomIdList1 = idList;
        } else {
            randomIdList3 = idList;
        }
    }

    public int getQuestionStyle() {
        // Same range as setKemuValue, so out-of-range values read as 100.
        if (questionStyle > 5000 || questionStyle < 100) {
            return 100;
        }
        // For example, a loaded 6000 reads as 100 here, while the field, and with it the _1/_3
        // choice, stays at the loaded value.
        return questionStyle;
    }

    /*
     *题目类型：100 为科目一，其他值为科目三，有效范围 100~5000
     * */
    public void setKemuValue(int style) {
        // Out-of-range input is not rejected but resets to 100, so setKemuValue(50) switches to
        // subject one. Both 100 and 5000 are accepted as given.
        if (style > 5000 || style < 100) {
            questionStyle = 100;
        } else {
            this.questionStyle = style;
        }
    }

    /**
     * Like the other pair setters, this writes only the copy for the current questionStyle and
     * leaves the other subject's value untouched until save persists both.
     */
    public void setLastChapterTime(long lastChapterTime) {
        if (questionStyle == 100) {
            lastChapterTime1 = lastChapterTime;
        } else {
            lastChapterTime3 = lastChapterTime;
        }
    }

    public void setLastSequenceTime(long lastSequenceTime) {
        if (questionStyle == 100) {
            this.lastSequenceTime1 = lastSequenceTime;
        } else {
            lastSequenceTime3 = lastSequenceTime;
        }
    }

    public void setLastSequenceIndex(int lastSequenceIndex) {
        if (questionStyle == 100) {
            this.lastSequenceIndex1 = lastSequenceIndex;
        } else {
            lastSequenceIndex3 = lastSequenceIndex;
        }
    }

    /**
     * Returns lastRandomIndex1 or lastRandomIndex3 by questionStyle; the value is -1 when neither
     * a setter nor load has changed it.
     */
    public int getRandomPracticeIndex() {
        if (questionStyle == 100) {
            return lastRandomIndex1;
        } else {
            return lastRandomIndex3;
        }
    }

    public void setLastRandomIndex(int index) {
        if (questionStyle == 100) {
            this.lastRandomIndex1 = index;
        } else {
            lastRandomIndex3 = index;
        }
    }

    /**
     * Produces one "key:value" string per entry, so {5=2} gives {"5:2"}. A null map gives an empty
     * set.
     */
    private HashSet<String> toStringSet(HashMap<Integer, Integer> map) {
        HashSet<String> set = new HashSet<String>();
        if (map != null) {
            Collection<Map.Entry<Integer, Integer>> entries = map.entrySet();
            for (Map.Entry<Integer, Integer> entry : entries) {
                set.add(entry.getKey().intValue() + ":" + entry.getValue().intValue());
            }
        }
        return set;
    }

    /**
     * Appends a comma after every entry and then deletes the last character, so {5=2, 8=1} gives
     * "5:2,8:1", in HashMap iteration order. The size check keeps deleteCharAt from running on an
     * empty builder; a null or empty map gives "".
     */
    private String toIdString(HashMap<Integer, Integer> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null && map.size() > 0) {
            Collection<Map.Entry<Integer, Integer>> entries = map.entrySet();
            for (Map.Entry<Integer, Integer> entry : entries) {
                sb.append(entry.getKey().intValue() + ":" + entry.getValue().intValue());
                sb.append(",");
            }
            int length = sb.length();
            sb.deleteCharAt(length - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the live map, so changes the caller makes are saved by the next save().
     */
    public HashMap<Integer, Integer> getQiangHuaMap() {
        // Chosen through isSubjectOne at call time, so after questionStyle changes, a map obtained
        // earlier still belongs to the previous subject.
        return isSubjectOne() ? qiangHuaMap1 : qiangHuaMap3;
    }

    /**
     * Accepts null, which save then writes as an empty set or an empty string.
     */
    public void setQiangHuaMap(HashMap<Integer, Integer> map) {
        if (isSubjectOne()) {
            this.qiangHuaMap1 = map;
        } else {
            qiangHuaMap3 = map;
        }
    }

    /**
     * True only for exactly 100. Every _1/_3 pair accessor in this class uses this same equality
     * test.
     */
    public boolean isSubjectOne() {
        return questionStyle == 100;
    }

    public int getMinLianxuRightCount() {
        return minLianxuRightCount;
    }

    public void setMinLianxuRightCount(int minLianxuRightCount) {
        this.minLianxuRightCount = minLianxuRightCount;
    }

    public boolean isNightStyle() {
        return nightStyle;
    }

    public void setNightStyle(boolean nightStyle) {
        this.nightStyle = nightStyle;
    }

    public int getDayStyleIndex() {
        return dayStyleIndex;
    }

    public void setDayStyleIndex(int dayStyleIndex) {
        this.dayStyleIndex = dayStyleIndex;
    }

    /**
     * Reads lastSelectPage, which starts at 1 and is persisted under the "lastSelectPage" key.
     */
    public int getSelectedTab() {
        return lastSelectPage;
    }

    public void setSelectedTab(int lastSelectPage) {
        this.lastSelectPage = lastSelectPage;
    }
}
