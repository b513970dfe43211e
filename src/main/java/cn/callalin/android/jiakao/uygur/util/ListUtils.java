/*
 * List and string helpers: array-to-list conversion, comma and "@" joining, mm:ss formatting,
 * shallow copies, and drawing a random subset without reusing an index.
 */
package cn.callalin.android.jiakao.uygur.util;

import cn.callalin.android.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 用于处理List的Util类
 */
public class ListUtils {

    /**
     * 将String数组转换成ArrayList
     *
     * @param strings String数组
     * @return ArrayList&lt;String&gt;
     */
    public static ArrayList<String> toArrayList(String[] strings) {
        // A null array throws a NullPointerException.
        ArrayList<String> result = new ArrayList<String>(strings.length);
        for (String s : strings) {
            result.add(s);
        }
        return result;
    }

    /**
     * 将List&lt;Integer&gt;连接成String
     *
     * @param list List&lt;Integer&gt;
     * @return 连接成的String
     */
    public static String joinIntegers(final List<Integer> list) {
        String result;
        if (CollectionUtils.isEmpty(list)) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Integer i : list) {
                builder.append(i).append(",");
            }
            // Drops the trailing separator, so [1, 2, 3] becomes "1,2,3"; null elements appear as
            // "null".
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    /**
     * 将List&lt;String&gt;连接成String
     *
     * @param list List&lt;String&gt;
     * @return 连接成的String
     */
    public static String joinStrings(final List<String> list) {
        String result;
        if (CollectionUtils.isEmpty(list)) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String s : list) {
                builder.append(s).append("@");
            }
            // Same joining with "@", so ["a", "b"] becomes "a@b".
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    /**
     * 将秒数格式化为 mm:ss
     */
    public static String formatDuration(int seconds) {
        // Uses integer division, so 125 gives "02:05". Minutes are not capped, so 6000 gives
        // "100:00".
        int min = seconds / 60;
        int sec = seconds - min * 60;

        StringBuilder build = new StringBuilder();
        if (min < 10) {
            build.append("0");
        }
        build.append(min).append(":");
        if (sec < 10) {
            build.append("0");
        }
        build.append(sec);
        return build.toString();
    }

    /**
     * Shallow copy: the new list holds the same element references.
     */
    public static <T> List<T> copyList(List<T> source){
        List<T> target = new ArrayList<T>();
        for(T t : source){
            target.add(t);
        }
        return target;
    }

    /**
     * Throws only when count exceeds the size. A count equal to the size returns every element in
     * random order, and a negative count returns an empty list.
     */
    public static <T> List<T> randomPick(List<T> source, int count){
        if(source.size() < count){
            throw new IllegalArgumentException("the count must be less than the source size");
        }
        List<T> filter = copyList(source);
        List<T> result = new ArrayList<T>();
        // Seeded from the clock, so two calls in the same millisecond make the same picks.
        Random random = new Random(System.currentTimeMillis());

        for(int i=0; i<count; i++){
            int index = random.nextInt(filter.size());
            result.add(filter.get(index));
            // Removing each picked element keeps any position from being chosen twice, though
            // equal elements in the source can still both be picked.
            filter.remove(index);
        }

        return result;
    }
}
