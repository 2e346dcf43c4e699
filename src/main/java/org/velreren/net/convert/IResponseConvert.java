package org.velreren.net.convert;

/**
 * Turns a response body into the request's result type and says whether the result is usable.
 */
public interface IResponseConvert<T> {

    /** {@code charset} is the response's charset (from its Content-Type), or null. */
    T convert(byte[] data, String charset) throws Exception;

    boolean isSuccessData(T data);
}
