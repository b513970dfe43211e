package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The opponent of a PK exam, kept in the session and in the saved state. No caller reads any of
 * its details, so it carries none.
 */
public class PkerInfo implements Parcelable {
    public static final Creator<PkerInfo> CREATOR = new PkerInfoCreator();

    public PkerInfo(Parcel in) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
