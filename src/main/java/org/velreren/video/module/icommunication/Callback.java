package org.velreren.video.module.icommunication;

/**
 * The answer of a module to a request sent with sendDataToModule.
 */
public abstract class Callback<V> {

    public abstract void onSuccess(V result);

    public void onFail(Object error) {
    }
}
