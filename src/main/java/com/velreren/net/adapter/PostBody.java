/*
 * Holds a request body value of any type together with its content type, charset and a BodyType
 * tag. The tag tells the operator how to encode the value. The three-argument constructor fills
 * the charset with UTF-8, and getContentTypeWithEncoding() joins the content type and charset into
 * one header value.
 */
package com.velreren.net.adapter;

import android.text.TextUtils;

/**
 * Post请求中封装的包体
 */
public class PostBody<T> {

    /**
     * CONTENT_TYPE_FROM below holds the same string and exists only for older callers.
     */
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * @deprecated use {@link PostBody#CONTENT_TYPE_FORM}
     */
    @Deprecated
    public static final String CONTENT_TYPE_FROM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    public static final String ENCODING_UTF8 = "UTF-8";

    /**
     * The tag is stored as given and never checked against the actual type of body.
     */
    public enum BodyType {
        STRING_BODY,
        JSON_BODY,
        BYTE_ARRAY_BODY,
        FORM_BODY,
        POST_FILE_BODY
    }

    T body;
    String contentType;
    String encoding;
    BodyType bodyType;

    public PostBody(T body, String contentType,  BodyType bodyType) {
        // Delegates with ENCODING_UTF8, so the charset is never null through this constructor.
        this(body, contentType, ENCODING_UTF8,  bodyType);
    }

    public PostBody(T body, String contentType, String encoding,  BodyType bodyType) {
        this.body = body;
        this.contentType = contentType;
        this.encoding = encoding;
        this.bodyType = bodyType;
    }

    public T getBody() {
        return body;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * For "application/json" with "UTF-8" this returns "application/json; charset=UTF-8"; an empty
     * encoding returns the bare type, and an empty content type returns null whatever the
     * encoding.
     */
    public String getContentTypeWithEncoding() {
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        if (TextUtils.isEmpty(encoding)) {
            return contentType;
        }
        return contentType + "; charset=" + encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public PostBody<T> setBody(T body) {
        this.body = body;
        return this;
    }

    public PostBody<T> setBodyType(BodyType bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public PostBody<T> setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it cannot be chained.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

}
