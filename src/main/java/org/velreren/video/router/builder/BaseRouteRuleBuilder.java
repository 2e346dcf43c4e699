/*
 * Wraps one Uri.Builder that each setter changes in place, returning this for chaining; build
 * turns the builder's current state into the rule string.
 */
package org.velreren.video.router.builder;

import android.net.Uri;

/**
 * Builds a route rule url from scheme, host, path and query parameters
 */
public class BaseRouteRuleBuilder implements IRouteRuleBuilder {
    Uri.Builder uriBuilder;

    public BaseRouteRuleBuilder() {
        uriBuilder = new Uri.Builder();
    }


    @Override
    public IRouteRuleBuilder setScheme(String scheme) {
        uriBuilder.scheme(scheme);
        return this;
    }

    @Override
    public IRouteRuleBuilder setHost(String host) {
        // authority is used, so a host:port value is accepted as it stands.
        uriBuilder.authority(host);
        return this;
    }

    @Override
    public IRouteRuleBuilder addQueryParameter(String name, String value) {
        uriBuilder.appendQueryParameter(name, value);
        return this;
    }

    @Override
    public IRouteRuleBuilder addPathSegment(String pathSeg) {
        uriBuilder.appendPath(pathSeg);
        return this;
    }

    /**
     * path replaces the whole path, so calling setPath after addPathSegment drops the segments
     * already appended; call it first.
     */
    @Override
    public IRouteRuleBuilder setPath(String path) {
        uriBuilder.path(path);
        return this;
    }

    public String build() {
        return uriBuilder.build().toString();
    }
}
