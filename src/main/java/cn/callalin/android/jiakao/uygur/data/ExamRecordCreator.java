/*
 * Parcelable creator for ExamRecord: createFromParcel builds a record through ExamRecord's Parcel
 * constructor, and newArray returns an empty typed array of the requested size for the framework
 * to fill.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ExamRecordCreator implements Parcelable.Creator {
    ExamRecordCreator() {
    }

    public ExamRecord createFromParcel(Parcel source) {
        return readRecord(source);
    }

    public ExamRecord[] newArray(int size) {
        return createArray(size);
    }

    public ExamRecord readRecord(Parcel source) {
        return new ExamRecord(source);
    }

    public ExamRecord[] createArray(int size) {
        return new ExamRecord[size];
    }
}
