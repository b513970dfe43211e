/*
 * Mutable pair of two int values, first and second, both zero until set.
 */
package cn.callalin.android.jiakao.uygur.data;

public class IndexPair {
    private int first;
    private int second;

    public int getFirst() {
        return this.first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
