package netapi;

/** Told the result of an enqueued request, or its error. */
public interface ResultCallback<T> {
    void onResponse(T result);

    void onError(HttpErrorResponse error);
}
