/*
 * Wraps an optional QimoService, set through setQimoService, and answers device, playback and
 * device-type queries against it. Most methods first check that the service is set, and fall back
 * to null, false, true or no action when it is not. Device lists come from
 * getAllDeviceListByCategory, which parses the service's JSON for a category number.
 * getAvailableDeviceList merges the category 1 list with the cloud-online entries of the category
 * 2 list, and records in newDeviceCount how many entries that merge appended. Each type check
 * first re-reads the connected device into currentDevice, then asks the service to classify its
 * type.
 */
package cast2;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.plugin.qimo.QimoService;

import java.util.List;
import java.util.Vector;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.parameterdata.QimoGetDevicesData;
import org.velreren.android.corejar.debug.DebugLog;

public class CastServiceInfo {
    /**
     * Overwritten by each type check with the service's connected device, and read back only
     * within that same check.
     */
    private QimoDevicesDesc currentDevice;
    private QimoService qimoService;
    /**
     * Number of entries the last getAvailableDeviceList call appended; it stays 0 until that
     * method has run.
     */
    private int newDeviceCount = 0;

    /**
     * Returns a new list, never null, holding the category 2 entries whose isCloudOnline is true.
     * The list is empty when no service is set or when the parse yields null.
     */
    private List<QimoDevicesDesc> getOnlineDevices() {
        DebugLog.i("CastServiceInfo", new Object[]{"getOnlineDeviceListByCategory ", Boolean.valueOf(qimoService == null)});
        List<QimoDevicesDesc> onlineDevices = new Vector<>();
        List<QimoDevicesDesc> deviceList;
        if (qimoService != null) {
            deviceList = getAllDeviceListByCategory(2);
        } else {
            DebugLog.w("CastServiceInfo", "getOnlineDeviceListByCategory # mQimoService is null!");
            deviceList = null;
        }
        if (deviceList == null) {
            DebugLog.i("CastServiceInfo", " getOnlineDeviceListByCategory # deviceList is null ");
        } else {
            for (QimoDevicesDesc qimoDevicesDesc : deviceList) {
                if (qimoDevicesDesc.isCloudOnline()) {
                    onlineDevices.add(qimoDevicesDesc);
                }
            }
        }
        DebugLog.i("CastServiceInfo", " getOnlineDeviceListByCategory # onlineList size is " + onlineDevices.size());
        return onlineDevices;
    }

    /**
     * Passes the flag straight to the service's actionVolume, so no state is kept here; it does
     * nothing without a service.
     */
    public void setDlnaState(boolean volumeUp) {
        if (qimoService != null) {
            DebugLog.i("CastServiceInfo", "dlnaGetState!");
            qimoService.actionVolume(volumeUp);
        }
    }

    /**
     * Reports the service's isFeatureEnabled result, or false when no service is set.
     */
    public boolean isDlnaPlaying() {
        if (qimoService != null) {
            return qimoService.isFeatureEnabled();
        }
        return false;
    }

    /**
     * Reports the service's canChangePlaySpeed result, or false when no service is set.
     */
    public boolean isDlnaConnected() {
        if (qimoService != null) {
            return qimoService.canChangePlaySpeed();
        }
        return false;
    }

    /**
     * Hands the listener to the service's dlnaPlayPrevious call rather than storing it; it does
     * nothing without a service.
     */
    public void addResultListener(IQimoResultListener listener) {
        if (qimoService != null) {
            DebugLog.i("CastServiceInfo", "dlnaGetState!");
            qimoService.dlnaPlayPrevious(listener);
        }
    }

    /**
     * Passes the value and the listener to the service's dlnaSetSpeed; it does nothing without a
     * service.
     */
    public void sendActionWithListener(int i, IQimoResultListener listener) {
        if (qimoService != null) {
            DebugLog.i("CastServiceInfo", "dlnaGetState!");
            qimoService.dlnaSetSpeed(i, listener);
        }
    }

    /**
     * Starts from the category 1 list, or an empty Vector if that is null, then appends each
     * cloud-online category 2 device whose non-null cloud UID matches no entry already in the
     * list. Example: the list holds UIDs A and B, and the online devices are A, C and one with a
     * null UID; C and the null-UID device are appended, so newDeviceCount becomes 2. Appended
     * entries are also checked on later iterations, so a UID repeated among the online devices is
     * added once.
     */
    public List<QimoDevicesDesc> getAvailableDeviceList() {
        List<QimoDevicesDesc> deviceList = getDeviceList();
        if (deviceList == null) {
            deviceList = new Vector<>();
        }
        List<QimoDevicesDesc> onlineDevices = getOnlineDevices();
        if (onlineDevices == null) {
            DebugLog.i("CastServiceInfo", " getAvailableDeviceList onlineDeviceList is null ");
            return deviceList;
        }
        boolean isHas;
        // Reset before the merge so that the count reflects only this call.
        newDeviceCount = 0;
        for (QimoDevicesDesc qimoDevicesDesc : onlineDevices) {
            isHas = false;
            for (QimoDevicesDesc qimoDevicesDescs : deviceList) {
                // A device with a null cloud UID never counts as a match, so it is always
                // appended.
                if (!(qimoDevicesDesc.getCloudUid() == null || !qimoDevicesDesc.getCloudUid().equals(qimoDevicesDescs.getCloudUid()))) {
                    isHas = true;
                }
            }
            if (!isHas) {
                deviceList.add(qimoDevicesDesc);
                newDeviceCount++;
            }
        }
        DebugLog.i("CastServiceInfo", " getAvailableDeviceList deviceList size is " + deviceList.size());
        return deviceList;
    }

    public int getNewDeviceCount() {
        return newDeviceCount;
    }

    /** Whether any device, local or cloud, is available to cast to. */
    public boolean hasDevice() {
        // Runs the full merge, so calling this also resets and updates newDeviceCount.
        return !getAvailableDeviceList().isEmpty();
    }

    public QimoDevicesDesc getConnectedDevice() {
        if (qimoService != null) {
            DebugLog.i("CastServiceInfo", "getConnectedDev qimo service get connect device!");
            return qimoService.getConnectedDevice();
        }
        return null;
    }

    /**
     * Scans the merged list in order and returns the first entry whose isCloudOnline is true.
     * Category 1 entries come first, so an online one among them wins. Returns null when no
     * service is set or nothing is online.
     */
    public QimoDevicesDesc getFirstOnlineDevice() {
        if (qimoService != null) {
            List<QimoDevicesDesc> deviceList = getAvailableDeviceList();
            if (!StringUtils2.isEmptyList(deviceList)) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).isCloudOnline()) {
                        return deviceList.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the parsed category 1 list, or null when no service is set or when the parse fails
     * outside debug builds.
     */
    public List<QimoDevicesDesc> getDeviceList() {
        DebugLog.i("CastServiceInfo", new Object[]{"getDeviceList # csiGDL", Boolean.valueOf(qimoService == null)});
        if (qimoService != null) {
            return getAllDeviceListByCategory(1);
        }
        DebugLog.w("CastServiceInfo", "getDeviceList # mQimoService is null!");
        return null;
    }

    /**
     * Asks the service for the JSON device list of the given category and parses it with
     * QimoGetDevicesData. In debug builds any exception is rethrown; otherwise its stack trace is
     * printed and null is returned.
     */
    public List<QimoDevicesDesc> getAllDeviceListByCategory(int i) {
        DebugLog.i("CastServiceInfo", new Object[]{" getAllDeviceListByCategory ", Boolean.valueOf(qimoService == null)});
        try {
            if (qimoService != null) {
                return new QimoGetDevicesData().parseData(qimoService.getDeviceListJson(i)).getDevicesList();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the static current video from QimoService; the instance check only gates the call, and
     * the instance itself is not used.
     */
    public QimoVideoDesc getVideoOfDevices() {
        if (qimoService != null) {
            DebugLog.i("CastServiceInfo", "getConnectedDev qimo service getVideoOfDevices!");
            return QimoService.getCurrentVideo();
        }
        return null;
    }

    /**
     * Defaults to true when no service is set or no device is connected; otherwise the service's
     * isBoxType decides.
     */
    public boolean isBoxDevice() {
        if (qimoService == null) {
            return true;
        }
        this.currentDevice = qimoService.getConnectedDevice();
        if (this.currentDevice != null) {
            DebugLog.i("CastServiceInfo", new Object[]{"isBox  device type = ", Integer.valueOf(this.currentDevice.type), ""});
            return this.qimoService.isBoxType(this.currentDevice.type);
        }
        return true;
    }

    /**
     * Unlike the box and TV checks, this defaults to false when there is no service or no
     * connected device.
     */
    public boolean isDongleDevice() {
        if (qimoService != null) {
            this.currentDevice = qimoService.getConnectedDevice();
            if (this.currentDevice != null) {
                DebugLog.i("CastServiceInfo", new Object[]{"isDongleDevice  Device Type = ", Integer.valueOf(this.currentDevice.type), ""});
                return this.qimoService.isDongleType(this.currentDevice.type);
            }
        }
        return false;
    }

    /**
     * Delegates to isSyncType with the connected device's type; false without a service or a
     * connected device.
     */
    public boolean isNewDevice() {
        if (qimoService != null) {
            this.currentDevice = qimoService.getConnectedDevice();
            if (this.currentDevice != null) {
                DebugLog.i("CastServiceInfo", new Object[]{"isNewDevice  Device Type = ", Integer.valueOf(this.currentDevice.type), ""});
                return this.qimoService.isSyncType(this.currentDevice.type);
            }
        }
        return false;
    }

    /**
     * Delegates to isOldDeviceType with the connected device's type; false without a service or a
     * connected device.
     */
    public boolean isOldDevice() {
        if (qimoService != null) {
            this.currentDevice = qimoService.getConnectedDevice();
            if (this.currentDevice != null) {
                DebugLog.i("CastServiceInfo", new Object[]{"isOldDevice  Device Type = ", Integer.valueOf(this.currentDevice.type), ""});
                return this.qimoService.isOldDeviceType(this.currentDevice.type);
            }
        }
        return false;
    }

    /**
     * Like isBoxDevice, this defaults to true without a service or a connected device.
     */
    public boolean isTvDevice() {
        if (qimoService == null) {
            return true;
        }
        this.currentDevice = qimoService.getConnectedDevice();
        if (this.currentDevice != null) {
            DebugLog.i("CastServiceInfo", new Object[]{"isTV  device type = ", Integer.valueOf(this.currentDevice.type), ""});
            return this.qimoService.isTvType(this.currentDevice.type);
        }
        return true;
    }

    /**
     * Classifies the device through the service's isEarphoneType; true without a service or a
     * connected device.
     */
    public boolean isTvAppDevice() {
        if (qimoService == null) {
            return true;
        }
        this.currentDevice = qimoService.getConnectedDevice();
        if (this.currentDevice != null) {
            DebugLog.i("CastServiceInfo", new Object[]{"isTVApp device type = ", Integer.valueOf(this.currentDevice.type), ""});
            return this.qimoService.isEarphoneType(this.currentDevice.type);
        }
        return true;
    }

    /**
     * Queries give real answers only once this is set; passing null puts every method back on its
     * fallback answer.
     */
    public void setQimoService(QimoService qimoService) {
        this.qimoService = qimoService;
    }
}
