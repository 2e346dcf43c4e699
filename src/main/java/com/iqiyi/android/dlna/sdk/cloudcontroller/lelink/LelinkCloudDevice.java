package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.Debug;

/**
 * Cloud view of a Lelink device keyed by uid. Name levels are ordered, and a higher level wins
 * when copies are merged.
 */
public class LelinkCloudDevice {
    /**
     * device status unkonw
     */
    public static final int STATUS_UNKNOW = 0;
    /**
     * device status online
     */
    public static final int STATUS_ONLINE = 1;
    /**
     * device status offline
     */
    public static final int STATUS_OFFLINE = 2;

    /**
     * set device name level to the presetting level.
     */
    public static final int NAME_LEVEL_RESTORE = 1;
    /**
     * set device name level to the server level.
     */
    public static final int NAME_LEVEL_SERVER = 2;
    /**
     * set device name level to local device level.
     */
    public static final int NAME_LEVEL_LOCAL_DEVICE = 3;

    private static final String TAG = "LelinkCloudDevice";
    private final String mUid;
    private String mName;
    private int mNameLevel = NAME_LEVEL_RESTORE;
    private int mOnline = STATUS_UNKNOW;

    /**
     * Source-retained marker for the STATUS_ constants; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Source-retained marker for the NAME_LEVEL_ constants; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NameLevel {
    }

    LelinkCloudDevice(@NonNull String uid, String name, @NameLevel int nameLevel, @Status int onlineStatus) {
        // An empty uid is rejected as well as null, so every instance has a non-empty key.
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("Argument uid is null!");
        }

        this.mUid = uid;
        this.mName = name;
        this.mNameLevel = nameLevel;
        this.mOnline = onlineStatus;
    }

    /**
     * get lelink device object according to local device.
     *
     * @param localDevice the Device object
     * @return return the device object, return null if not Lelink device.
     */
    public static LelinkCloudDevice getLelinkCloudDeviceByLocalDevice(@NonNull Device localDevice) {
        // Only devices passing every manufacturer and uid check are converted; anything else
        // yields null.
        if (localDevice == null || !LelinkUtils.isLelinkCloudDevice(localDevice)) {
            Debug.w(TAG, "getLelinkCloudDeviceByLocalDevice # device is not Lelink device!");
            return null;
        }

        final String uid = localDevice.getLelinkUid();
        final String name = localDevice.getFriendlyName();
        // Local devices take the highest name level, so their friendly name beats saved or server
        // names in a merge.
        return new LelinkCloudDevice(uid, name,
                LelinkCloudDevice.NAME_LEVEL_LOCAL_DEVICE, LelinkCloudDevice.STATUS_UNKNOW);
    }

    /**
     * get lelink device information according to saved meta data.
     *
     * @param uid  the uid
     * @param name the device name
     * @return return the LelinkCloudDevice object, return null if failed.
     */
    public static LelinkCloudDevice getLelinkCloudDeviceBySavedInfo(String uid, String name) {
        // only if the uid is valid, would give out device object.
        if (!LelinkUtils.isAvailableUid(uid)) {
            Debug.w(TAG, "getLelinkCloudDeviceBySavedInfo # Argument uid is invalid!");
            return null;
        }

        // A null name becomes empty, so a later merge adopts any other name regardless of level.
        name = name == null ? "" : name;
        return new LelinkCloudDevice(uid, name, LelinkCloudDevice.NAME_LEVEL_RESTORE, STATUS_UNKNOW);
    }

    /**
     * set the status of online or offline to current device.
     *
     * @param status the device online status
     */
    void setOnlineStatus(@Status int status) {
        this.mOnline = status;
    }

    /**
     * merge another device to current device.
     *
     * @param device the target device
     * @return return false if the target device is null, has different uid or is this, otherwise return true
     */
    boolean mergeDevice(@NonNull LelinkCloudDevice device) {
        // Only copies of the same uid merge; self-merge is refused so nothing is copied onto
        // itself.
        if (device == null || device == this || !TextUtils.equals(mUid, device.getUid())) {
            return false;
        }

        // set name if it is empty.
        if (TextUtils.isEmpty(mName)) {
            // An empty own name takes the other name even from a lower level. The level still
            // rises to the maximum, e.g. own RESTORE(1) with other SERVER(2) gives level 2.
            mName = device.mName;
            mNameLevel = Math.max(mNameLevel, device.mNameLevel);
        } else {
            // Equal levels let the newer name replace the old one. An empty incoming name never
            // erases an existing one. Example: own "A" at LOCAL_DEVICE(3) with incoming "B" at
            // SERVER(2) keeps "A".
            if (device.mNameLevel >= mNameLevel && !TextUtils.isEmpty(device.mName)) {
                mName = device.mName;
                mNameLevel = device.mNameLevel;
            }
        }

        // An unknown status never overwrites a known one.
        if (device.mOnline != STATUS_UNKNOW) {
            mOnline = device.mOnline;
        }
        return true;
    }

    public String getName() {
        return mName;
    }

    public int getNameLevel() {
        return mNameLevel;
    }

    public int getOnlineStatus() {
        return mOnline;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isOnline() {
        return mOnline == STATUS_ONLINE;
    }

    /**
     * True once any online or offline status has been set.
     */
    public boolean isReported() {
        return mOnline != STATUS_UNKNOW;
    }
}
