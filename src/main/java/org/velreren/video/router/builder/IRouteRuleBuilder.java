package org.velreren.video.router.builder;

/**
 * Builds a router URL rule piece by piece.
 */
public interface IRouteRuleBuilder {
    IRouteRuleBuilder setScheme(String scheme);

    IRouteRuleBuilder setHost(String host);

    IRouteRuleBuilder addQueryParameter(String name, String value);

    IRouteRuleBuilder addPathSegment(String pathSeg);

    IRouteRuleBuilder setPath(String path);
}
