/*
 * Carries one message between processes as a Parcelable. The what code is decoded by ordinal into
 * a BeanAction or an IPCDataEnum. The other fields carry the plugin package, an Android Intent,
 * extras, account info, a plugin description and app-store download details. Because a Parcel
 * stores no field names, writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order and with matching types, so a new field has to be added at the same
 * position in both. toJson gives a short summary holding only what, args, pakName and the intent's
 * string form, and toString returns it.
 */
package org.velreren.android.plugin.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.video.module.download.exbean.DownloadAPK;

import plugin.model.PluginInfo;

/**
 * 用来承载消息bundle，在多进程之间传递
 *
 */
public class IPCBean implements Parcelable {
    public int what;
    public int args;
    public int flags;
    public String pakName;
    public Intent intent;
    /**
     * The Bundle starts with this class's loader so that custom classes stored in it can be
     * resolved. The Parcel constructor replaces it with the bundle read back.
     */
    public Bundle extras = new Bundle(getClass().getClassLoader());
    /**
     * Starts as an empty list rather than null because the Parcel constructor fills this existing
     * list through readStringList instead of creating a new one.
     */
    public List<String> tags = new ArrayList<>();
    public PluginInfo payload;

    public IPCDataCenter.AccountUserInfo accountUserInfo;

    /** App-store download status, as an AppStoreCenter ActionType ordinal. */
    public int action_type;
    /** The app-store packages a download request or status is about. */
    public List<DownloadAPK> mDownloadApks;
    public String aid;
    public String apkName;
    public String apkPath;
    public String appstore_msg;
    public String qpid;
    public String searchSource;
    public String title;
    public String url;
    public boolean flag;
    public boolean isActive;
    public boolean isFromAppstore;
    public boolean isQiyi;
    /** Host data for the app-store plug-in, set when the plug-in is started. */
    public IPCDataCenter.IPCData4Appstore mIPCData4Appstore;

    /**
     * Scans every BeanAction for the one whose ordinal equals what. A code past BeanAction's range
     * falls back to DEFAULT; for example, IPCDataEnum.PLAY has ordinal 8, but BeanAction's
     * ordinals stop at 7 (NOTIFY_HOST).
     */
    public IPCPlugNative.BeanAction getAction() {
        IPCPlugNative.BeanAction[] actions = IPCPlugNative.BeanAction.values();
        for (IPCPlugNative.BeanAction a : actions) {
            if (a.ordinal() == what) {
                return a;
            }
        }
        return IPCPlugNative.BeanAction.DEFAULT;
    }

    /**
     * Maps what back to the full request list by ordinal; a value outside the enum's range yields
     * DEFAULT, as getAction does.
     */
    public IPCPlugNative.IPCDataEnum getCurrentIPCEnum() {
        for (IPCPlugNative.IPCDataEnum e : IPCPlugNative.IPCDataEnum.values()) {
            if (e.ordinal() == what) {
                return e;
            }
        }
        return IPCPlugNative.IPCDataEnum.DEFAULT;
    }

    public IPCBean() {
    }

    /**
     * Returns null for a null value instead of throwing, so toJson can summarise a bean that
     * carries no intent.
     */
    private static String stringOf(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("what", what);
            json.put("args", args);
            json.put("pakName", pakName);
            json.put("intent", IPCBean.stringOf(intent));
        } catch (JSONException ignored) {
            // If JSONObject rejects a value, the summary becomes an empty object and the exception
            // is not passed on.
            return "{}";
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(what);
        dest.writeInt(args);
        dest.writeInt(this.flags);
        dest.writeString(pakName);
        // writeParcelable records the class along with the data, so a null intent, account info or
        // app-store data comes back as null on the other side.
        dest.writeParcelable(intent, flags);
        dest.writeBundle(extras);
        dest.writeParcelable(accountUserInfo, flags);
        dest.writeStringList(tags);
        // The payload and the download list go through Java serialization rather than Parcelable.
        // The list is copied into a plain ArrayList so that the serialized object is always an
        // ArrayList, whatever List implementation the field holds.
        dest.writeSerializable(payload);
        dest.writeInt(action_type);
        dest.writeSerializable(mDownloadApks == null ? null : new ArrayList<>(mDownloadApks));
        dest.writeString(aid);
        dest.writeString(apkName);
        dest.writeString(apkPath);
        dest.writeString(appstore_msg);
        dest.writeString(qpid);
        dest.writeString(searchSource);
        dest.writeString(title);
        dest.writeString(url);
        // Each boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(flag ? (byte) 1 : (byte) 0);
        dest.writeByte(isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(isFromAppstore ? (byte) 1 : (byte) 0);
        dest.writeByte(isQiyi ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mIPCData4Appstore, flags);
    }

    /**
     * The static CREATOR field is where Android looks to rebuild an IPCBean on the receiving side,
     * and it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<IPCBean> CREATOR = new Parcelable.Creator<IPCBean>() {
        @Override
        public IPCBean createFromParcel(Parcel source) {
            return new IPCBean(source);
        }

        @Override
        public IPCBean[] newArray(int size) {
            return new IPCBean[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them. Reordering either side alone
     * shifts every later field, for example reading the args int as what.
     */
    public IPCBean(Parcel in) {
        what = in.readInt();
        args = in.readInt();
        flags = in.readInt();
        pakName = in.readString();
        intent = in.readParcelable(Intent.class.getClassLoader());
        extras = in.readBundle(getClass().getClassLoader());
        accountUserInfo = in.readParcelable(IPCDataCenter.AccountUserInfo.class.getClassLoader());
        in.readStringList(tags);
        payload = (PluginInfo) in.readSerializable();
        action_type = in.readInt();
        // The serialized list loses its element type, so this cast is unchecked. Elements are only
        // checked as DownloadAPK when they are used.
        @SuppressWarnings("unchecked")
        List<DownloadAPK> apks = (List<DownloadAPK>) in.readSerializable();
        mDownloadApks = apks;
        aid = in.readString();
        apkName = in.readString();
        apkPath = in.readString();
        appstore_msg = in.readString();
        qpid = in.readString();
        searchSource = in.readString();
        title = in.readString();
        url = in.readString();
        flag = in.readByte() != 0;
        isActive = in.readByte() != 0;
        isFromAppstore = in.readByte() != 0;
        isQiyi = in.readByte() != 0;
        mIPCData4Appstore = in.readParcelable(IPCDataCenter.IPCData4Appstore.class.getClassLoader());
    }
}
