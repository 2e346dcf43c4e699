package callback;

/**
 * The outcome of a request. Senders report success with onSuccess or onResponse and failure with
 * onError or onFailure; each pair reaches the same handler, so a caller overrides either form.
 */
public interface ResultCallback<T> {

    default void onSuccess(T result) {
    }

    default void onError(String message) {
    }

    default void onResponse(T result) {
        onSuccess(result);
    }

    default void onFailure(Exception e) {
        onError(e != null ? e.getMessage() : null);
    }
}
