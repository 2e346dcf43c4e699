package org.velreren.video.router.intent;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import org.velreren.video.router.utils.UrlUtils;

/**
 * A request to open a router URL, with the extras, data and flags that go to the page it opens.
 * Type 1 marks a URL that an extend business router handles.
 */
public class QYIntent {
    private final String mUrl;
    private final Bundle mExtras = new Bundle();
    private Uri mData;
    private int mFlags;
    private int mType;
    private int mRequestCode = -1;

    public QYIntent(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getHost() {
        return UrlUtils.getHost(mUrl);
    }

    public List<String> getPath() {
        return UrlUtils.getPathSegments(mUrl);
    }

    /**
     * Puts the value into the extras under its own type; other objects must be Parcelable or
     * Serializable.
     */
    public QYIntent withParams(String key, Object value) {
        if (value == null || value instanceof String) {
            mExtras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mExtras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mExtras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            mExtras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            mExtras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            mExtras.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            mExtras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            mExtras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            mExtras.putSerializable(key, (Serializable) value);
        } else {
            mExtras.putString(key, value.toString());
        }
        return this;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public QYIntent withFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    public int getFlags() {
        return mFlags;
    }

    public Uri getData() {
        return mData;
    }

    public void setData(Uri data) {
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    @Override
    public String toString() {
        return "QYIntent{url='" + mUrl + '\'' + ", extras=" + mExtras + ", data=" + mData + '}';
    }
}
