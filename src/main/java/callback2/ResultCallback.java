/*
 * Generic callback that delivers either a typed result or an error message.
 */
package callback2;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(String errMsg);
}
