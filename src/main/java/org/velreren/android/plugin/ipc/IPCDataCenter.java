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
     * A null argument is ignored, so the stored info cannot be cleared through this setter.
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

    /**
     * Carries the login user and VIP flag inside an IPCBean to plugin processes.
     */
    public static class AccountUserInfo implements Parcelable {
        public AccountUserInfo() {

        }

        public UserInfo userInfo;
        public boolean isVip;

        @Override
        public String toString() {
            JSONObject info = new JSONObject();
            try {
                info.put("isVip", isVip);
                // A missing user is stored as the string "null", not as JSON null.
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
            // Order is userInfo, then the VIP byte; AccountUserInfo(Parcel) reads them in this
            // order.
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
            // Written as 1 or 0; any nonzero byte reads as true.
            isVip = in.readByte() > 0;
        }
    }
}
