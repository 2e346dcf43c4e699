package com.iqiyi.passportsdk.external.http;

/**
 * Sends the passport's requests through the host's network stack.
 */
public interface IHttpProxy {
    <T> void request(HttpRequest request);
}
