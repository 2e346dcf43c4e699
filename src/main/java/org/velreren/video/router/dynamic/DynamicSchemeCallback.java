package org.velreren.video.router.dynamic;

/**
 * The answer of a dynamic scheme request.
 */
public interface DynamicSchemeCallback<T> {
    /** Ignores the answer; stands in for a missing callback. */
    DynamicSchemeCallback<Void> DEFAULT = new DynamicSchemeCallback<Void>() {
        @Override
        public void onSuccess(Void result) {
        }

        @Override
        public void onError() {
        }
    };

    void onSuccess(T result);

    void onError();
}
