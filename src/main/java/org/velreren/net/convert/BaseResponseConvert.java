package org.velreren.net.convert;

/**
 * Base for converters whose result is usable whenever it is not null.
 */
public abstract class BaseResponseConvert<T> implements IResponseConvert<T> {

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }
}
