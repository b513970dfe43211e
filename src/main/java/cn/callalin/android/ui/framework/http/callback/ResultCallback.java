/*
 * Receiver of a request's outcome: a non-null parsed model on success, or the RequestException
 * that ended the request.
 */
package cn.callalin.android.ui.framework.http.callback;

import android.support.annotation.NonNull;

import cn.callalin.android.ui.framework.http.exception.RequestException;

public interface ResultCallback<M> {

    void onSuccess(@NonNull M model);

    void onError(RequestException error);

}
