/*
 * Receives a request's outcome: a parsed response on success, an error object on failure.
 */
package app.request;

public interface ResponseCallback<T> {
    void onFail(int requestCode, Object error);

    void onSuccess(int requestCode, T response);
}
