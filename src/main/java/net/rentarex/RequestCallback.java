/*
 * Receives a request's outcome: typed data on success, or an untyped error.
 */
package net.rentarex;

public interface RequestCallback<T> {
    void onSuccess(T data);

    void onFailed(Object error);
}
