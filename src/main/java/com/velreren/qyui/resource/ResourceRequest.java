package com.velreren.qyui.resource;

/**
 * A request for one version of a named resource from a url.
 *
 * @param <T> what the resource is parsed into
 */
public class ResourceRequest<T> {

    private final String mName;
    private final String mUrl;
    private final String mVersion;

    public ResourceRequest(String name, String url, String version) {
        mName = name;
        mUrl = url;
        mVersion = version;
    }

    /** The name of the resource; it also names the saved copy. */
    public String getId() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVersion() {
        return mVersion;
    }
}
