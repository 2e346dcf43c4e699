package com.iqiyi.android.sdk.dlna.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkCloudDevice;

import java.util.Hashtable;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * Keeps the cloud cast devices the phone knows across starts: each device's uid with its name,
 * in the app's preferences.
 */
public class ControlPointKeeper {
    private static final String SP_NAME = "lelink_cloud_devices";
    private static final ControlPointKeeper INSTANCE = new ControlPointKeeper();

    private ControlPointKeeper() {
    }

    public static ControlPointKeeper getInstance() {
        return INSTANCE;
    }

    /** The kept devices by uid; empty when none are kept or there is no app context. */
    public Hashtable<String, LelinkCloudDevice> restoreLelinkCloudDevices() {
        Hashtable<String, LelinkCloudDevice> devices = new Hashtable<>();
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return devices;
        }
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            Object name = entry.getValue();
            LelinkCloudDevice device = LelinkCloudDevice.getLelinkCloudDeviceBySavedInfo(entry.getKey(),
                    name instanceof String ? (String) name : "");
            if (device != null) {
                devices.put(device.getUid(), device);
            }
        }
        return devices;
    }

    /** Replaces the kept devices with these. */
    public void storeLelinkCloudDevices(Map<String, LelinkCloudDevice> devices) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit().clear();
        if (devices != null) {
            for (LelinkCloudDevice device : devices.values()) {
                if (device != null) {
                    editor.putString(device.getUid(), device.getName() == null ? "" : device.getName());
                }
            }
        }
        editor.apply();
    }

    private static SharedPreferences getPreferences() {
        Context context = QyContext.getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
