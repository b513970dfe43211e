package cn.callalin.android.message.friend.manager;

import cn.callalin.android.message.friend.model.FollowUserJsonData;

import java.util.Comparator;

/**
 * Orders followed users by their index letter ("#" first), then by the pinyin of their whole
 * nickname.
 */
class PinyinComparator implements Comparator<FollowUserJsonData> {
    final FriendListManager manager;

    PinyinComparator(FriendListManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(FollowUserJsonData o1, FollowUserJsonData o2) {
        int byLetter = o1.getPinyin().compareTo(o2.getPinyin());
        if (byLetter != 0) {
            return byLetter;
        }
        return manager.toPinyin(o1.getNickname()).compareTo(manager.toPinyin(o2.getNickname()));
    }
}
