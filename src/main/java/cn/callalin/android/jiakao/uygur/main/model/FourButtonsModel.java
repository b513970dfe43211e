/*
 * Holds the data for a row of four icon buttons as a BaseModel: each slot pairs a drawable
 * resource id, the drawable shown above it, with a name. Callers fill it only through the setters;
 * the ids start at 0 and the names at null until set.
 */
package cn.callalin.android.jiakao.uygur.main.model;

import cn.callalin.android.ui.framework.mvp.BaseModel;

/**
 * Four icon buttons, each with a top drawable resource id and a name.
 */
public class FourButtonsModel implements BaseModel {
    /**
     * Resource ids for the slots, first to fourth in order; each stays 0 until its setter runs.
     */
    private int firstDrawableTopRes;
    private int secondDrawableTopRes;
    private int thirdDrawableTopRes;
    private int fourthDrawableTopRes;
    /**
     * Labels for the same four slots, matched by position to the resource ids above.
     */
    private String firstName;
    private String secondName;
    private String thirdName;
    private String fourthName;

    public void setFirstDrawableTopRes(int firstDrawableTopRes) {
        this.firstDrawableTopRes = firstDrawableTopRes;
    }

    public void setSecondDrawableTopRes(int secondDrawableTopRes) {
        this.secondDrawableTopRes = secondDrawableTopRes;
    }

    public void setThirdDrawableTopRes(int thirdDrawableTopRes) {
        this.thirdDrawableTopRes = thirdDrawableTopRes;
    }

    public void setFourthDrawableTopRes(int fourthDrawableTopRes) {
        this.fourthDrawableTopRes = fourthDrawableTopRes;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setFourthName(String fourthName) {
        this.fourthName = fourthName;
    }
}
