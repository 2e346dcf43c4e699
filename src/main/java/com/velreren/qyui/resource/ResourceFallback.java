package com.velreren.qyui.resource;

/**
 * The built-in copy of a resource, used while no fetched copy is at hand.
 */
public interface ResourceFallback {

    String getName();

    /** The content, or null when there is none. */
    byte[] fallback();

    ResourceVersion getVersion();
}
