/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package player.panel2;

public interface ResultCallback<T> {
     void onResult(T data);
}
