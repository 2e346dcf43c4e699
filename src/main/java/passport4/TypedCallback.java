/*
 * Generic callback carrying a typed success or a failure message.
 */
package passport4;

public interface TypedCallback<T> {
    void onSuccess(T response);

    void onFailed(String msg);
}
