package org.velreren.net.entity;

/**
 * A body holding one value of type T; the content type defaults to a UTF-8 form.
 */
public abstract class BaseBody<T> implements IBody {

    protected T mBody;
    /** Charset of the parameters; "" or null means UTF-8. */
    protected String mEncoding = "UTF-8";
    protected String mContentType;

    public T getBody() {
        return mBody;
    }

    /** "application/x-www-form-urlencoded; charset=UTF-8" unless set otherwise. */
    @Override
    public String getContentType() {
        return mContentType != null ? mContentType
                : "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** A type ending in "charset=" gets the parameters' encoding appended. */
    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
        if (contentType != null && contentType.endsWith("charset=")) {
            mContentType = contentType + getParamsEncoding();
        }
    }

    @Override
    public String getParamsEncoding() {
        return mEncoding == null || mEncoding.isEmpty() ? "UTF-8" : mEncoding;
    }

    @Override
    public void setParamsEncoding(String encoding) {
        if (encoding != null) {
            mEncoding = encoding;
        }
    }
}
