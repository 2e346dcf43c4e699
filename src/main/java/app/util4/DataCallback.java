/*
 * Generic callback that receives either a result of type T or an error message.
 */
package app.util4;

public interface DataCallback<T> {

    void onDataCallback(T data);

    void onDataCallbackError(String error);
}
