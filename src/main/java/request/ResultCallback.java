package request;

/**
 * Told the parsed result of a request, or why it failed.
 */
public interface ResultCallback<T> {
    void onResponse(T result);

    void onFailure(Exception error);
}
