/*
 * Parcelable creator for Question: createFromParcel runs the Question(Parcel) constructor, and
 * newArray returns an empty typed array of the requested size.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionCreator implements Parcelable.Creator {
    QuestionCreator() {
    }

    public Question createFromParcel(Parcel source) {
        return readQuestion(source);
    }

    public Question[] newArray(int size) {
        return createQuestionArray(size);
    }

    public Question readQuestion(Parcel source) {
        return new Question(source);
    }

    public Question[] createQuestionArray(int size) {
        return new Question[size];
    }
}
