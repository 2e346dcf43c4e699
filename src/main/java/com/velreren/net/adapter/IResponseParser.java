package com.velreren.net.adapter;

/**
 * Turns a response body, in the given charset or content type, into the request's result.
 */
public interface IResponseParser<T> {
    T parse(byte[] data, String charset);
}
