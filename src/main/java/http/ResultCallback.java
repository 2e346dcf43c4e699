package http;

/** The outcome of an HTTP request: the parsed response, or the failure (onErrorResponse reaches onError). */
public interface ResultCallback<T> {

    void onResponse(T response);

    default void onError(Exception e) {
    }

    default void onErrorResponse(Exception e) {
        onError(e);
    }
}
