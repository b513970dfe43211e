package cn.callalin.android.core.api.async;

/**
 * An async API call run by CallbackDispatcher: request() on a worker thread, the rest on the UI
 * thread. The dispatcher calls request, onStart, onSuccess, onFailure and onFinish. Implementers
 * may write the other names instead, which these defaults lead to: call for request,
 * onApiStarted, onApiSuccess, onError then onApiFailure, onEnd then onApiFinished.
 */
public interface ApiCallback<T> {

    default T request() throws Exception {
        return call();
    }

    default T call() throws Exception {
        throw new UnsupportedOperationException("neither request() nor call() is implemented");
    }

    default void onStart() {
        onApiStarted();
    }

    default void onSuccess(T result) {
        onApiSuccess(result);
    }

    default void onFailure(Exception e) {
        onError(e);
    }

    default void onFinish() {
        onEnd();
    }

    default void onApiStarted() {
    }

    default void onApiSuccess(T result) {
    }

    default void onError(Exception e) {
        onApiFailure(e);
    }

    default void onApiFailure(Exception e) {
    }

    default void onEnd() {
        onApiFinished();
    }

    default void onApiFinished() {
    }
}
