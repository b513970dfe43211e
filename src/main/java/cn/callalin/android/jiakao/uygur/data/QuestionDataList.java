/*
 * Parcelable wrapper around a list of questions. It writes the list size, or -1 for a null list,
 * followed by each Question's own parcel form. The Parcel constructor reads that count back,
 * leaves the list null when it is negative, and rebuilds each entry with Question(Parcel). The
 * list constructor keeps the given reference.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QuestionDataList implements Parcelable {
    public static final Creator<QuestionDataList> CREATOR = new QuestionDataListCreator();
    List<Question> questions;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (this.questions == null) {
            dest.writeInt(-1);
            return;
        }
        int size = this.questions.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            this.questions.get(i).writeToParcel(dest, flags);
        }
    }

    public QuestionDataList(Parcel in) {
        int cnt = in.readInt();
        // Zero gives an empty list rather than null, so null and empty lists keep their difference
        // across a parcel.
        if (cnt > -1) {
            this.questions = new ArrayList();
            for (int i = 0; i < cnt; i++) {
                this.questions.add(new Question(in));
            }
        }
    }

    public QuestionDataList(List<Question> questions) {
        this.questions = questions;
    }

    public List<Question> getQuestions() {
        return this.questions;
    }
}
