/*
 * Parcelable creator for ShareManager.Params: rebuilds each instance through the Parcel
 * constructor and allocates typed arrays on request.
 */
package cn.callalin.android.share.refactor;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareParamsCreator implements Parcelable.Creator<ShareManager.Params> {
    @Override
    public ShareManager.Params createFromParcel(Parcel source) {
        return new ShareManager.Params(source);
    }

    @Override
    public ShareManager.Params[] newArray(int size) {
        return new ShareManager.Params[size];
    }
}
