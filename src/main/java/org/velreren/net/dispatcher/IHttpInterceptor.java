package org.velreren.net.dispatcher;

import org.velreren.net.Request;

/**
 * Sees each request just before it is sent and may change its url, headers or body.
 */
public interface IHttpInterceptor {

    void intercept(Request<?> request);
}
