package org.velreren.speaker.net;

/**
 * Result of one data request: the parsed data, or an error message.
 */
public interface ICallback<T> {

    void onDataCallback(T data);

    void onDataCallbackError(String error);
}
