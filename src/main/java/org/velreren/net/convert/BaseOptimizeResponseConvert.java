package org.velreren.net.convert;

import org.velreren.net.toolbox.ConvertTool;

/**
 * A converter that parses the body as text; the engine decodes the bytes once and calls
 * convert(String, String) directly.
 */
public abstract class BaseOptimizeResponseConvert<T> extends BaseResponseConvert<T> {

    public abstract T convert(String data, String contentType);

    @Override
    public T convert(byte[] data, String charset) {
        return convert(ConvertTool.convertToString(data, charset), charset);
    }
}
