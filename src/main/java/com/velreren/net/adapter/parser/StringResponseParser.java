/*
 * Base for response parsers that build a result of type T from response text and a charset name.
 */
package com.velreren.net.adapter.parser;

import com.velreren.net.adapter.IResponseParser;

public abstract class StringResponseParser<T> implements IResponseParser<T> {

    @Override
    public T parse(byte[] data, String charset) {
        return null;
    }

    public abstract T parse(String data, String charset);
}
