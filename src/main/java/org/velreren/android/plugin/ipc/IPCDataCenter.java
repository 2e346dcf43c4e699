/*
 * Caches the account and app-store host data that a process receives over IPC, and defines the two
 * Parcelable types that carry this data inside IPCBean. Both setters ignore null, so a value, once
 * received, stays until another non-null one replaces it. IPCData4Appstore carries a library path
 * string and a download type int. AccountUserInfo carries a user info parcelable and a VIP flag,
 * and has a JSON string form. In each type, writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package org.velreren.android.plugin.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * ipc process cache data
 *
 */
public class IPCDataCenter {
    private AccountUserInfo accountUserInfo;

    /**
     * Ignores a null argument, so a message that arrives without account info does not erase the
     * cached value.
     */
    public void setAccountUserInfo(AccountUserInfo accountUserInfo) {
        if(accountUserInfo !=null ){
            this.accountUserInfo = accountUserInfo;
        }
    }

    /** The account info last set; null until one arrives. */
    public AccountUserInfo getAccountUserInfo() {
        return accountUserInfo;
    }

    private IPCData4Appstore ipcData4Appstore;

    /** A null argument is ignored, as for the account info. */
    public void setIPCData4Appstore(IPCData4Appstore data) {
        if (data != null) {
            this.ipcData4Appstore = data;
        }
    }

    /** The app-store host data last set; null until a plug-in start brings one. */
    public IPCData4Appstore getIPCData4Appstore() {
        return ipcData4Appstore;
    }

    /**
     * The host data the app-store plug-in reads: where the HCDN client library lies and which
     * download way (0 CDN, 8 HCDN downloader) the host can offer.
     */
    public static class IPCData4Appstore implements Parcelable {
        /**
         * Starts as an empty string rather than null. The Parcel constructor overwrites it with
         * whatever was written, which can be null.
         */
        public String hcdnLibPath = "";
        public int hcdnDownloadType;

        public IPCData4Appstore() {
        }

        /**
         * Reads in the order writeToParcel writes: first the path string, then the type int.
         */
        public IPCData4Appstore(Parcel in) {
            hcdnLibPath = in.readString();
            hcdnDownloadType = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hcdnLibPath);
            dest.writeInt(hcdnDownloadType);
        }

        /**
         * Android uses this CREATOR to rebuild the object in the receiving process, through the
         * Parcel constructor.
         */
        public static final Parcelable.Creator<IPCData4Appstore> CREATOR = new Parcelable.Creator<IPCData4Appstore>() {
            @Override
            public IPCData4Appstore createFromParcel(Parcel source) {
                return new IPCData4Appstore(source);
            }

            @Override
            public IPCData4Appstore[] newArray(int size) {
                return new IPCData4Appstore[size];
            }
        };
    }

    /**
     * The account state that IPCPlugNative.fillUserInfo builds for plugin services: the current
     * user info, which can be null, and whether the user is a VIP.
     */
    public static class AccountUserInfo implements Parcelable {
        public AccountUserInfo() {

        }

        public UserInfo userInfo;
        public boolean isVip;

        @Override
        public String toString() {
            // Builds {"isVip": …, "userInfo": …} using the user info's own string form, or the
            // text "null" when there is none. A JSONException is passed to ExceptionUtils, and
            // whatever was already put is still returned.
            JSONObject info = new JSONObject();
            try {
                info.put("isVip", isVip);
                info.put("userInfo", userInfo != null? userInfo.toString() : "null");
            } catch (JSONException e) {
                ExceptionUtils.handle("plugin", e);
            }
            return info.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The user info is written together with its class, so a null value comes back as
            // null. The VIP flag follows as a single byte.
            dest.writeParcelable(userInfo, flags);
            dest.writeByte(isVip ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<AccountUserInfo> CREATOR = new Parcelable.Creator<AccountUserInfo>() {
            @Override
            public AccountUserInfo createFromParcel(Parcel source) {
                return new AccountUserInfo(source);
            }

            @Override
            public AccountUserInfo[] newArray(int size) {
                return new AccountUserInfo[size];
            }
        };

        public AccountUserInfo(Parcel in) {
            userInfo = in.readParcelable(UserInfo.class.getClassLoader());
            // Any positive byte reads as true. writeToParcel only ever writes 0 or 1.
            isVip = in.readByte() > 0;
        }
    }
}
