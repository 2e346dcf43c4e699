/*
 * Holds the parameters of one layout load request (name, target url, target version, load flag,
 * version sensitivity and callback) and exposes them through ILoadRequest. The setters return
 * this, so a request can be built in one chained expression before a loader reads it.
 */
package org.velreren.basecard.v4.layout.request;

import org.velreren.basecard.v3.loader.ILoadRequest;
import org.velreren.basecard.v4.layout.OnlineLayoutData;

/**
 * Abstract class of layout load request.
 */
public abstract class AbsOnlineLayoutRequest<T extends OnlineLayoutData> implements ILoadRequest<String, T> {

    protected ILoadRequestCallback mCallback;

    /**
     * load name
     */
    protected String mName;

    /**
     * target to load
     */
    protected String mUrl;

    /**
     * request target version
     */
    protected String mVersion;

    /**
     * load flag
     */
    protected int mLoadFlag = 7;

    /**
     * whether the request is version sensitive
     */
    protected boolean versionSenseEnabled;

    /**
     * The one-argument form fills in the name "Online_Layout_request" and the version "1.0".
     */
    public AbsOnlineLayoutRequest(String url) {
        this("Online_Layout_request", "1.0", url);
    }

    public AbsOnlineLayoutRequest(String name, String version, String url) {
        mName = name;
        mVersion = version;
        mUrl = url;
    }

    /**
     * mCallback is declared raw, so it is returned as ILoadRequestCallback<T> unchecked; it stays
     * null until setLoadCallback is called.
     */
    @Override
    public ILoadRequestCallback<T> getCallback() {
        return mCallback;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getTargetVersion() {
        return mVersion;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int loadFromFlag() {
        return mLoadFlag;
    }

    public AbsOnlineLayoutRequest setLoadCallback(ILoadRequestCallback<T> cb) {
        mCallback = cb;
        return this;
    }

    public AbsOnlineLayoutRequest setLoadFlag(int flag) {
        mLoadFlag = flag;
        return this;
    }

    public AbsOnlineLayoutRequest setVersionSense(boolean versionSense) {
        versionSenseEnabled = versionSense;
        return this;
    }

    @Override
    public boolean versionSense() {
        return versionSenseEnabled;
    }
}
