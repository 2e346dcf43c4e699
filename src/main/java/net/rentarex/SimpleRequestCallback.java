/*
 * Base callback whose onSuccess does nothing; subclasses supply onResult and onFailed.
 */
package net.rentarex;

public abstract class SimpleRequestCallback<T, M> implements RequestCallback<T> {
    @Override public void onSuccess(T data) {
    }

    public abstract void onResult(T data, M payload);
}
