/*
 * Copies a QimoDevicesDesc's six device fields one to one into a new QYDlnaDevice, so the rest of
 * the service can work with its own device type.
 */
package com.velreren.video.pad.service.utils;

import com.velreren.video.pad.service.QYDlnaDevice;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

public class QYDataConvertUtils {

    public static QYDlnaDevice convertDlnaDevice(QimoDevicesDesc qimoDevice) {
        if (qimoDevice != null) {
            QYDlnaDevice dlnaDevice = new QYDlnaDevice();
            dlnaDevice.uuid = qimoDevice.uuid;
            dlnaDevice.name = qimoDevice.name;
            dlnaDevice.connected = qimoDevice.connected;
            dlnaDevice.type = qimoDevice.type;
            dlnaDevice.manufacturer = qimoDevice.manufacturer;
            dlnaDevice.ipAddr = qimoDevice.ipAddr;
            return dlnaDevice;
        }
        // Null input gives null rather than an empty device, so callers must check the result.
        return null;
    }

}
