/*
 * Single-method callback that receives one value of type T.
 */
package callback;

public interface Callback2<T> {
    void onCallback(T t);
}
