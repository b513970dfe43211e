/*
 * Holds a chapter's title with how many of its questions are done out of its total; nothing here
 * checks that doneCount stays between zero and totalCount.
 */
package cn.callalin.android.jiakao.uygur.data;

public class ChapterProgress {
    private int doneCount;
    private String title;
    private int totalCount;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDoneCount() {
        return this.doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
