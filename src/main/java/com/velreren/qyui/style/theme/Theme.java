package com.velreren.qyui.style.theme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velreren.qyui.style.provider.StyleProvider;

/**
 * A named, versioned set of css classes, with extra values stored beside it by key.
 */
public abstract class Theme implements StyleThemeHolder {

    private volatile String mName;
    private volatile String mVersion;
    private final Map<String, Object> mExtras = new ConcurrentHashMap<>();

    protected Theme(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /** The value stored under the key, or null. */
    public Object getValue(String key) {
        return key == null ? null : mExtras.get(key);
    }

    /** Stores a value under the key; a null value removes it. */
    public void putValue(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mExtras.remove(key);
        } else {
            mExtras.put(key, value);
        }
    }

    /** Resolves the styles that the css of this theme names. */
    public abstract StyleProvider provider();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mName + " " + mVersion + '}';
    }
}
