package com.iqiyi.basepay.request;

/**
 * Base of the pay module's request builders, which are static factories of HttpRequest objects.
 */
public abstract class BaseRequestBuilder {

    protected BaseRequestBuilder() {
    }
}
