package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved exam as a Parcelable. Only its creator builds it and no caller reads its details, so it
 * carries none; the exam itself is stored in exam_record by PracticeRecordDao.insertExamRecord.
 */
public class ExamRecord implements Parcelable {
    public static final Creator<ExamRecord> CREATOR = new ExamRecordCreator();

    public ExamRecord(Parcel in) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
