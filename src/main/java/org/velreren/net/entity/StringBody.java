package org.velreren.net.entity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A plain-text body.
 */
public class StringBody extends BaseBody<String> {

    public StringBody(String body) {
        mBody = body;
        setContentType("text/plain; charset=");
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getContentType()), mBody == null ? "" : mBody);
    }
}
