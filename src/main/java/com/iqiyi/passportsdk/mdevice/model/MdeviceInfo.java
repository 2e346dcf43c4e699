/*
 * Describes an account's main-device login state: security level, login type, auto-login switch,
 * phone area code, account and device states, and a nested Account_in_process holding a status and
 * a verified flag. Both classes are Parcelable. The outer class writes the nested object with
 * writeParcelable and reads it back through the nested class's class loader. The field order must
 * match between the writer and the reader of each class.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfo implements Parcelable {

    public int secureLevel;
    public int loginType;
    /** 自动登录开关 */
    public boolean autoLogin;
    /** 手机区号 */
    public String area_code;
    /** 账号状态信息 */
    public Account_in_process account_in_process;
    /** 账号的主设备状态 */
    public int account_state;
    /** 本设备的主设备状态: 1 本设备是主设备, 2 主设备属于别的账号 */
    public int device_state;

    public MdeviceInfo() {}

    /**
     * Mirrors writeToParcel: two ints, one byte for autoLogin, area_code, the nested account,
     * then account_state and device_state.
     * Changing the order on one side shifts every later read.
     */
    protected MdeviceInfo(Parcel in) {
        secureLevel = in.readInt();
        loginType = in.readInt();
        autoLogin = in.readByte() != 0;
        area_code = in.readString();
        // readParcelable finds the CREATOR from the class name written with the object; if a null
        // account_in_process was written, null is read back here.
        account_in_process = in.readParcelable(Account_in_process.class.getClassLoader());
        account_state = in.readInt();
        device_state = in.readInt();
    }

    public static final Creator<MdeviceInfo> CREATOR = new Creator<MdeviceInfo>() {
        @Override
        public MdeviceInfo createFromParcel(Parcel in) {
            return new MdeviceInfo(in);
        }

        @Override
        public MdeviceInfo[] newArray(int size) {
            return new MdeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(secureLevel);
        dest.writeInt(loginType);
        dest.writeByte((byte) (autoLogin ? 1 : 0));
        dest.writeString(area_code);
        // Writes the nested class's name before its fields, which is what lets readParcelable on
        // the reading side rebuild the right type.
        dest.writeParcelable(account_in_process, flags);
        dest.writeInt(account_state);
        dest.writeInt(device_state);
    }

    /**
     * Nested account status; writeToParcel puts verified before status, the reverse of the field
     * declaration order.
     */
    public static class Account_in_process implements Parcelable {
        public int status;
        /** 是否已认证 */
        public boolean verified;

        public Account_in_process() {}

        /**
         * Reads the byte-then-int order that writeToParcel writes, not the field declaration
         * order; reading status first would misread both values.
         */
        protected Account_in_process(Parcel in) {
            verified = in.readByte() != 0;
            status = in.readInt();
        }

        public static final Creator<Account_in_process> CREATOR = new Creator<Account_in_process>() {
            @Override
            public Account_in_process createFromParcel(Parcel in) {
                return new Account_in_process(in);
            }

            @Override
            public Account_in_process[] newArray(int size) {
                return new Account_in_process[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (verified ? 1 : 0));
            dest.writeInt(status);
        }
    }
}
