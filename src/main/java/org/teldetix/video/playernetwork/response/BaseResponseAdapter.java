package org.teldetix.video.playernetwork.response;

import org.json.JSONObject;

import app.request.ResponseParser;

/**
 * Turns a raw response (bytes, JSON or text) into T and tells whether T is a success.
 */
public abstract class BaseResponseAdapter<T> extends ResponseParser<T> {

    public abstract T convert(byte[] data, String encoding);

    public abstract T parse(JSONObject json);

    public abstract T parse(String data);

    public abstract boolean isSuccessData(T data);

    @Override
    public T parseJson(JSONObject json) {
        return parse(json);
    }

    @Override
    public T parseString(String data) {
        return parse(data);
    }
}
