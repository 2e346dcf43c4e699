/*
 * Holds the server's list of devices logged in to an account, together with protection and limit
 * settings, and carries it between Android components as a Parcelable. The fields are public and
 * are filled from outside. The nested Device and NumItem types describe one device and the
 * per-kind device counts. Each type's Parcel constructor reads values in exactly the order its
 * writeToParcel writes them, so the two must always be changed together.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OnlineDeviceInfo implements Parcelable {

    public boolean open_protect;
    public int max_safe_num;
    public int max_num;
    public NumItem numItem;
    public String alert_msg;
    public List<Device> device_list;

    public OnlineDeviceInfo() {

    }

    /**
     * Reads the values in the same order writeToParcel writes them. Reordering one side without
     * the other shifts every later value into the wrong field.
     */
    protected OnlineDeviceInfo(Parcel in) {
        // The boolean travels as a byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        open_protect = in.readByte() != 0;
        max_safe_num = in.readInt();
        max_num = in.readInt();
        alert_msg = in.readString();
        // Each element is rebuilt through Device.CREATOR. A null list written by writeTypedList
        // comes back as null, not as an empty list.
        device_list = in.createTypedArrayList(Device.CREATOR);
    }

    /**
     * Lets Parcel and Intent code rebuild instances. newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Creator<OnlineDeviceInfo> CREATOR = new Creator<OnlineDeviceInfo>() {
        @Override
        public OnlineDeviceInfo createFromParcel(Parcel in) {
            return new OnlineDeviceInfo(in);
        }

        @Override
        public OnlineDeviceInfo[] newArray(int size) {
            return new OnlineDeviceInfo[size];
        }
    };

    /**
     * Returning 0 declares that the parceled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (open_protect ? 1 : 0));
        dest.writeInt(this.max_safe_num);
        dest.writeInt(this.max_num);
        dest.writeString(this.alert_msg);
        // The list is written last, so the constructor must read it last.
        dest.writeTypedList(this.device_list);
    }

    /**
     * One logged-in device. The flags isMaster, isSafe and isPlaying are kept as strings exactly
     * as received, while addTime and isCurrent are ints.
     */
    public static class Device implements Parcelable {
        public String deviceId;
        public String agenttype;
        public String deviceName;
        public String deviceType;
        public String location;
        public String platform;
        public int addTime;
        public String isMaster;
        public String isSafe;
        public String picType;
        public String isPlaying;
        public int isCurrent;

        public Device() {

        }

        /**
         * isSafe is read before isMaster, and the two ints come last. This mirrors writeToParcel,
         * not the order in which the fields are declared.
         */
        protected Device(Parcel in) {
            deviceId = in.readString();
            agenttype = in.readString();
            deviceName = in.readString();
            deviceType = in.readString();
            location = in.readString();
            platform = in.readString();
            isSafe = in.readString();
            isMaster = in.readString();
            picType = in.readString();
            isPlaying = in.readString();
            addTime = in.readInt();
            isCurrent = in.readInt();
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel in) {
                return new Device(in);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.deviceId);
            dest.writeString(this.agenttype);
            dest.writeString(this.deviceName);
            dest.writeString(this.deviceType);
            dest.writeString(this.location);
            dest.writeString(this.platform);
            dest.writeString(this.isSafe);
            dest.writeString(this.isMaster);
            dest.writeString(this.picType);
            dest.writeString(this.isPlaying);
            dest.writeInt(this.addTime);
            dest.writeInt(this.isCurrent);
        }
    }

    /**
     * Device counts split into all, pad, mba and pca, each parceled as an int in that order.
     */
    public static class NumItem implements Parcelable {
        public int all;
        public int pad;
        public int mba;
        public int pca;

        public NumItem() {

        }

        protected NumItem(Parcel in) {
            all = in.readInt();
            pad = in.readInt();
            mba = in.readInt();
            pca = in.readInt();
        }

        public static final Creator<NumItem> CREATOR = new Creator<NumItem>() {
            @Override
            public NumItem createFromParcel(Parcel in) {
                return new NumItem(in);
            }

            @Override
            public NumItem[] newArray(int size) {
                return new NumItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.all);
            dest.writeInt(this.pad);
            dest.writeInt(this.mba);
            dest.writeInt(this.pca);
        }
    }
}
