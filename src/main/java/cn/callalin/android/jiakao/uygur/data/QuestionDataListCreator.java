/*
 * Parcelable creator for QuestionDataList: createFromParcel rebuilds the wrapper and its questions
 * through the Parcel constructor, and newArray returns an empty typed array of the requested size
 * for the framework to fill.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionDataListCreator implements Parcelable.Creator {
    QuestionDataListCreator() {
    }

    public QuestionDataList createFromParcel(Parcel source) {
        return readQuestionDataList(source);
    }

    public QuestionDataList[] newArray(int size) {
        return createQuestionDataListArray(size);
    }

    public QuestionDataList readQuestionDataList(Parcel source) {
        return new QuestionDataList(source);
    }

    public QuestionDataList[] createQuestionDataListArray(int size) {
        return new QuestionDataList[size];
    }
}
