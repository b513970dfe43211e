/*
 * Serializable value holder for one exam result, with plain getters and setters that store values
 * as given and check nothing.
 */
package cn.callalin.android.jiakao.uygur.practice_statistics.data;

import java.io.Serializable;

public class ExamStatisticsData implements Serializable {

    private int score;

    private int bytimes;

    private long createTime;

    private int unit;

    /**
     * Held as an int here, unlike the CountType enum that the statistics manager stores as text.
     */
    private int countType;

    private String carType;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getBytimes() {
        return bytimes;
    }

    public void setBytimes(int bytimes) {
        this.bytimes = bytimes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getCountType() {
        return countType;
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }
}
