package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's advertising ids (OAID, VAID, AAID) with when and by which app version they were
 * read. It is saved as JSON (toString) and passed between processes as a Parcelable.
 */
public class OaidInfo implements Parcelable {

    /** Ids older than this are read again. */
    private static final long REFRESH_INTERVAL = 24L * 60 * 60 * 1000;

    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    public boolean isSupport;
    public long timestamp;
    /** Package and version code of the app that read the ids (getAppInfo). */
    public String appInfo = "";
    /** The SDK listener of the read in progress; kept only in memory. */
    public transient OaidSdkListener sdkListener;

    public OaidInfo() {
    }

    public OaidInfo(JSONObject json) {
        oaid = json.optString("oaid", "");
        vaid = json.optString("vaid", "");
        aaid = json.optString("aaid", "");
        isSupport = json.optBoolean("isSupport", false);
        timestamp = json.optLong("timestamp", 0L);
        appInfo = json.optString("appInfo", "");
    }

    protected OaidInfo(Parcel in) {
        oaid = in.readString();
        vaid = in.readString();
        aaid = in.readString();
        isSupport = in.readInt() != 0;
        timestamp = in.readLong();
        appInfo = in.readString();
    }

    public static String getAppInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + "_" + info.versionCode;
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /** Takes each non-empty value of {@code other}. */
    public void update(OaidInfo other) {
        if (other == null) {
            return;
        }
        if (!TextUtils.isEmpty(other.oaid)) {
            oaid = other.oaid;
        }
        if (!TextUtils.isEmpty(other.vaid)) {
            vaid = other.vaid;
        }
        if (!TextUtils.isEmpty(other.aaid)) {
            aaid = other.aaid;
        }
        if (other.isSupport) {
            isSupport = true;
        }
        if (other.timestamp > 0) {
            timestamp = other.timestamp;
        }
        if (!TextUtils.isEmpty(other.appInfo)) {
            appInfo = other.appInfo;
        }
        if (other.sdkListener != null) {
            sdkListener = other.sdkListener;
        }
    }

    /** A saved value is usable when it holds at least one id. */
    public boolean isValid() {
        return !TextUtils.isEmpty(oaid) || !TextUtils.isEmpty(vaid) || !TextUtils.isEmpty(aaid);
    }

    /** Read again when there is no OAID, the app was updated, or the value is a day old. */
    public boolean needsRefresh(Context context) {
        return TextUtils.isEmpty(oaid)
                || !TextUtils.equals(appInfo, getAppInfo(context))
                || System.currentTimeMillis() - timestamp > REFRESH_INTERVAL;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("oaid", oaid);
            json.put("vaid", vaid);
            json.put("aaid", aaid);
            json.put("isSupport", isSupport);
            json.put("timestamp", timestamp);
            json.put("appInfo", appInfo);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oaid);
        dest.writeString(vaid);
        dest.writeString(aaid);
        dest.writeInt(isSupport ? 1 : 0);
        dest.writeLong(timestamp);
        dest.writeString(appInfo);
    }

    public static final Creator<OaidInfo> CREATOR = new Creator<OaidInfo>() {
        @Override
        public OaidInfo createFromParcel(Parcel in) {
            return new OaidInfo(in);
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };
}
