/*
 * Base parser whose subclasses parse a string result; any non-null value counts as success, and
 * byte conversion always yields null.
 */
package json;

import org.json.JSONException;

import org.velreren.net.convert.IResponseConvert;

public abstract class ResponseParser<T> implements IResponseConvert<T> {
    public abstract T parse(String result, String str) throws JSONException;

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }

    @Override
    public T convert(byte[] data, String charset) {
        return null;
    }
}
