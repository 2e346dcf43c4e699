package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A message between the host and a plugin (through the "plugins" module and the plugin IPC): an
 * action, the plugin's package name, a Bundle of data, and whether the plugin handled it. It is
 * parcelled across processes.
 */
public class PluginExBean extends ModuleBean implements Parcelable {
    private String mPackageName;
    private Bundle mBundle;
    private boolean mSuccess;
    private String mResultMessage;

    public PluginExBean(int action) {
        mAction = action;
    }

    public PluginExBean(int action, String packageName) {
        this(action);
        mPackageName = packageName;
    }

    protected PluginExBean(Parcel in) {
        mAction = in.readInt();
        mPackageName = in.readString();
        mBundle = in.readBundle(getClass().getClassLoader());
        mSuccess = in.readByte() != 0;
        mResultMessage = in.readString();
    }

    public static final Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel in) {
            return new PluginExBean(in);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /** Created on first use, so callers may put into it straight away. */
    public Bundle getBundle() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /** Whether the plugin handled the action, with an optional message. */
    public void setResult(boolean success, String message) {
        mSuccess = success;
        mResultMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
        dest.writeString(mPackageName);
        dest.writeBundle(mBundle);
        dest.writeByte((byte) (mSuccess ? 1 : 0));
        dest.writeString(mResultMessage);
    }

    @Override
    public String toString() {
        return "PluginExBean{action=" + getAction() + ", module=" + getModule() + ", packageName=" + mPackageName
                + ", success=" + mSuccess + ", bundle=" + mBundle + "}";
    }
}
