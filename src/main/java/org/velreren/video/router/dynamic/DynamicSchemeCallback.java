package org.velreren.video.router.dynamic;

/**
 * The answer of a dynamic scheme request.
 */
public interface DynamicSchemeCallback<T> {
    void onSuccess(T result);

    void onError();
}
