package org.velreren.net.entity;

import okhttp3.RequestBody;

/**
 * A request body: its content type, the charset of its parameters, and the OkHttp body it makes.
 */
public interface IBody {

    String getContentType();

    void setContentType(String contentType);

    String getParamsEncoding();

    void setParamsEncoding(String encoding);

    RequestBody create();
}
