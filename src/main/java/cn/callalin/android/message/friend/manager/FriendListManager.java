/*
 * Keeps the signed-in user's followed users, minus a blacklist, grouped by initial letter for an
 * indexed list. refresh tells listeners that loading started and runs LoadFriendsTask. updateList
 * then drops blacklisted users, gives each a section letter from the nickname's pinyin, sorts, and
 * inserts letter dividers. It then prepends a header entry, stores the result and tells listeners.
 * The loading flag, set in refresh and cleared at the end of updateList, keeps loads from
 * overlapping.
 */
package cn.callalin.android.message.friend.manager;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.callback.AccountCallback;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.message.friend.api.FollowApi;
import cn.callalin.android.message.friend.listener.FriendListListener;
import cn.callalin.android.message.friend.model.FollowUserJsonData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FriendListManager {
    /**
     * The singleton is created during class initialization, before the static array and set below
     * are assigned, so the constructor must not use either of them.
     */
    private static FriendListManager instance = new FriendListManager();
    /**
     * Index keys are "#" for names that do not start with a Latin letter, then A to Z. '#' sorts
     * below every capital letter, which the counting in updateSectionCounts depends on.
     */
    private static final String[] indexLetters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final Set<String> excludedPackages = new HashSet<>();
    static {
        excludedPackages.add("com.handsgo.jiakao.android");
        excludedPackages.add("cn.callalin.android.message.app");
    }
    /**
     * These package-private fields are read and replaced by the receivers and the account
     * listener.
     */
    List<FollowUserJsonData> friends = new ArrayList<>();
    /**
     * A copy-on-write list lets listeners add or remove themselves while a notification loop walks
     * its snapshot.
     */
    List<FriendListListener> listeners = new CopyOnWriteArrayList<>();
    Map<String, Integer> sectionCounts = new HashMap<>();
    FollowApi api = new FollowApi();
    boolean loading = false;
    Set<String> blacklist = new HashSet<>();
    private AccountCallback accountListener = new AccountStateListener(this);
    private final BroadcastReceiver saturnReceiver = new SaturnChangeReceiver(this);
    private final BroadcastReceiver blacklistReceiver = new BlacklistReceiver(this);

    public static boolean isAllowedApp() {
        // True only when the running app's package name is one of the two in the set; otherwise
        // refresh does nothing.
        return excludedPackages.contains(TaskExecutor.getPackageName());
    }

    private FriendListManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.callalin.android.im.ACTION_ADD_TO_BLACKLIST");
        filter.addAction("cn.callalin.android.im.ACTION_REMOVE_FROM_BLACKLIST");
        filter.addAction("cn.callalin.android.im.ACTION_GET_BLACKLIST");
        // Only senders holding the signature permission (this app and apps signed like it) reach it.
        TaskExecutor.getApplication().registerReceiver(blacklistReceiver, filter, "cn.callalin.android.im.permission.BLACKLIST", null);
        // The account listener and both receivers are registered here, once, for the life of the
        // process-wide instance.
        AccountManager.getInstance().addListener(accountListener);
        IntentFilter saturnFilter = new IntentFilter("cn.callalin.android.saturn.ACTION_ACTION_CHANGE");
        TaskExecutor.getContext().registerReceiver(saturnReceiver, saturnFilter);
    }

    public static FriendListManager getInstance() {
        return instance;
    }

    public void addListener(FriendListListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are found with equals, so adding an equal listener twice keeps a single
        // entry.
        for (FriendListListener l : listeners) {
            if (l != null && l.equals(listener)) {
                return;
            }
        }
        listeners.add(listener);
    }

    public void removeListener(FriendListListener listener) {
        if (listener == null) {
            return;
        }
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void refresh() {
        // A refresh is dropped, not queued, while a load is running or when nobody is signed in.
        if (AccountManager.getInstance().getUser() == null || loading) {
            return;
        }
        if (!isAllowedApp()) {
            return;
        }
        // 先广播load消息
        loading = true;
        for (FriendListListener listener : listeners) {
            if (listener != null) {
                listener.onLoadStart();
            }
        }
        // 开启真正的load动作
        TaskExecutor.execute(new LoadFriendsTask(this));
    }

    /**
     * Edits the loaded list in place: blacklisted entries go, then dividers and the header are
     * inserted into the same list before it is copied into friends. For example, nicknames "Bob",
     * "Amy" and "7up" get section letters "B", "A" and "#".
     */
    void updateList(List<FollowUserJsonData> followUserJsonDatas) {
        // 排除处于黑名单中的人
        if (!CollectionUtils.isEmpty(followUserJsonDatas)) {
            // Removal goes through the iterator so entries can be dropped mid-loop without a
            // ConcurrentModificationException.
            Iterator<FollowUserJsonData> iterator = followUserJsonDatas.iterator();
            while (iterator.hasNext()) {
                FollowUserJsonData item = iterator.next();
                if (blacklist.contains(item.getUserId())) {
                    iterator.remove();
                    continue;
                }
                String letters = toPinyin(item.getNickname());
                // A pinyin starting with a Latin letter gives that letter uppercased, e.g. "Tom"
                // gives "tom" and then "T". Anything else, such as "7up" or an empty name, gives
                // "#".
                item.setPinyin(!isLetter(letters) ? indexLetters[0] : String.valueOf(Character.toUpperCase(letters.charAt(0))));
            }
        }
        // 对好友列表排序
        Collections.sort(followUserJsonDatas, new PinyinComparator(this));
        // 插入分割线
        insertDividers(followUserJsonDatas);
        // Must run after insertDividers, because it clears the flag on each entry that a divider
        // follows.
        clearDividers(followUserJsonDatas);
        // 在头部插入类型为2的条目
        FollowUserJsonData fake = new FollowUserJsonData();
        // Type 2 marks the header entry. It is added last so it sits at index 0, and its null
        // pinyin makes it count in every section.
        fake.setType(2);
        followUserJsonDatas.add(0, fake);
        // 将排序后的好友放到friends,即更新好友对象
        friends.clear();
        // Refilling the same friends object keeps the reference already given to listeners showing
        // the new data.
        friends.addAll(followUserJsonDatas);
        // 更新section
        updateSectionCounts();
        // 广播加载完毕消息
        for (FriendListListener listener : listeners) {
            if (listener != null) {
                // Listeners receive the live friends list, not a copy.
                listener.onLoadSuccess(friends);
            }
        }
        // The flag is cleared only after every listener has run, so a refresh asked for inside
        // onLoadSuccess is dropped.
        loading = false;
    }

    /**
     * For each key, counts entries whose pinyin's uppercased first character is below the key's
     * character, plus entries with null pinyin. With friends [header, divider A, Amy, divider B,
     * Bob], key "B" gets 3 (header, divider A and Amy), which is also the index of B's divider.
     */
    private void updateSectionCounts() {
        // clear
        sectionCounts.clear();
        for (String index : indexLetters) {
            // Every key starts at 0, so a letter with no friends still has an entry.
            sectionCounts.put(index, 0);
        }
        for (FollowUserJsonData item : friends) {
            String pinyin = item.getPinyin();
            for (String key : sectionCounts.keySet()) {
                if (pinyin == null || Character.toUpperCase(pinyin.charAt(0)) < key.charAt(0)) {          // 有一个小于这个索引，那么总数就++
                    int currentCount = sectionCounts.get(key);
                    sectionCounts.put(key, ++currentCount);
                }
            }
        }
    }

    public int getSectionCount(String sectionIndex) {
        // Unknown keys, and a count map that is missing, give 0.
        if (sectionCounts == null || sectionCounts.get(sectionIndex) == null) {
            return 0;
        }
        return sectionCounts.get(sectionIndex);
    }

    /**
     * Puts a type-1 divider before the first entry, and before each entry whose first letter
     * differs case-insensitively from the entry before it. Each divider carries its letter
     * uppercased, e.g. [Amy, Ann, Bob] becomes [divider A, Amy, Ann, divider B, Bob].
     */
    private void insertDividers(List<FollowUserJsonData> followUserJsonDatas) {
        if (!CollectionUtils.isEmpty(followUserJsonDatas)) {
            FollowUserJsonData divider = new FollowUserJsonData();
            divider.setType(1);
            if (!CollectionUtils.isEmpty(followUserJsonDatas) && followUserJsonDatas.get(0) != null && !StringUtils.isEmpty(followUserJsonDatas.get(0).getPinyin())) {
                divider.setPinyin(followUserJsonDatas.get(0).getPinyin().substring(0, 1).toUpperCase());
            }
            followUserJsonDatas.add(0, divider);
            for (int i = 0; i < followUserJsonDatas.size() - 1; i++) {
                FollowUserJsonData prev = followUserJsonDatas.get(i);
                FollowUserJsonData cur = followUserJsonDatas.get(i + 1);
                // An entry with an empty pinyin ends divider insertion for the rest of the list.
                if (TextUtils.isEmpty(cur.getPinyin())) {
                    break;
                }
                if (!TextUtils.isEmpty(prev.getPinyin()) && !prev.getPinyin().substring(0, 1).toLowerCase()
                        .equals(cur.getPinyin().substring(0, 1).toLowerCase())) {
                    FollowUserJsonData newFriend = new FollowUserJsonData();
                    newFriend.setType(1);
                    newFriend.setPinyin(cur.getPinyin().substring(0, 1).toUpperCase());
                    followUserJsonDatas.add(i + 1, newFriend);
                    // With the loop's own increment this moves i onto cur, so the new divider is
                    // not compared again.
                    i++;
                }
            }
        }
    }

    /**
     * Sets hasDivider to false on each entry directly before a divider; other entries keep
     * whatever flag they had.
     */
    private void clearDividers(List<FollowUserJsonData> jsonDatas) {
        if (!CollectionUtils.isEmpty(jsonDatas)) {
            for (int i = 0; i < jsonDatas.size() - 1; i++) {
                FollowUserJsonData prev = jsonDatas.get(i);
                FollowUserJsonData cur = jsonDatas.get(i + 1);
                if (cur.getType() == 1) {
                    prev.setHasDivider(false);
                }
            }
            // The last entry has nothing after it, so it also loses its divider flag.
            jsonDatas.get(jsonDatas.size() - 1).setHasDivider(false);
        }
    }

    /**
     * 判断字符串的首字符是不是字母
     */
    private boolean isLetter(String s) {
        boolean flag = false;
        if (!TextUtils.isEmpty(s)) {
            // Only ASCII A to Z after uppercasing counts; an empty or null string gives false.
            char c = Character.toUpperCase(s.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 将String转化为拼音
     */
    public String toPinyin(String s) {
        // Builds a lowercase, toneless pinyin string, writing ü as v. Each character in U+4E00 to
        // U+9FA5 becomes its reading; other characters are kept. s must not be null, since trim
        // runs before the try.
        char[] buffer;
        String pinyinName = "";
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        buffer = s.trim().toCharArray();

        try {
            for (int i = 0; i < buffer.length; i++) {
                if (Character.toString(buffer[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // A character with several readings contributes only the first one.
                    pinyinName += net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(buffer[i], format)[0];
                } else if (buffer[i] >= 'A' && buffer[i] <= 'Z') {
                    pinyinName += Character.toString(buffer[i]);
                    // The whole string so far is lowercased after each capital, e.g. "Tom" yields
                    // "tom".
                    pinyinName = pinyinName.toLowerCase();
                } else {
                    pinyinName += Character.toString(buffer[i]);
                }
            }
        } catch (Exception e) {
            // On an exception the characters converted so far are returned.
            Log.e("Exception", e.toString());
        }
        return pinyinName;
    }

    public List<FollowUserJsonData> getFriends() {
        // Returns the live list itself, which updateList refills and onUpdate replaces.
        return friends;
    }

}
