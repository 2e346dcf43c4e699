package json;

import org.json.JSONException;

import parser.ResponseConverter;

public abstract class ResponseParser<T> implements ResponseConverter<T> {
    public abstract T parse(String result, String str) throws JSONException;

    /**
     * Any non-null parsed result counts as success; no field is inspected.
     */
    @Override
    public boolean isSuccessData(T obj) {
        return obj != null;
    }

    @Override
    public T convert(byte[] data, String str) {
        return null;
    }
}
