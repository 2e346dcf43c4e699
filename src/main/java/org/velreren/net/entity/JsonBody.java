package org.velreren.net.entity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A JSON text body.
 */
public class JsonBody extends BaseBody<String> {

    public JsonBody(String json) {
        mBody = json;
        setContentType("application/json; charset=");
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getContentType()), mBody == null ? "" : mBody);
    }
}
