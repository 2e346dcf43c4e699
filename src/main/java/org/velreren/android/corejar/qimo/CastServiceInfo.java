/*
 * Answers device and playback questions for casting by asking a QimoService injected through
 * setmQimoService; until then every query returns a fixed fallback. Device lists arrive from the
 * service as JSON per category and are parsed with QimoGetDevicesData. getAvailableDeviceList
 * merges local devices with online cloud ones, skipping cloud uids already present, and records
 * how many cloud devices it added. getDefaultDev and getCloudDeviceCount both build on that merge.
 */
package org.velreren.android.corejar.qimo;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.plugin.qimo.QimoService;

import java.util.List;
import java.util.Vector;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.parameterdata.QimoGetDevicesData;
import org.velreren.android.corejar.debug.DebugLog;

public class CastServiceInfo {
    private static final String TAG = "CastServiceInfo";
    /**
     * Null until setmQimoService is called; each method checks it before use.
     */
    private QimoService mQimoService;

    /**
     * Overwritten by every device-type query with whatever the service reports as connected.
     */
    private QimoDevicesDesc mCurrentDevice;
    /**
     * Reset and recounted on each getAvailableDeviceList call, so it reflects only the latest
     * merge.
     */
    private int mCloudDeviceCount = 0;

    /**
     * Category codes passed straight to getDeviceListJson.
     */
    public static final int DEVICE_CATEGORY_ALL = 0;

    public static final int DEVICE_CATEGORY_LOCAL = 1;

    public static final int DEVICE_CATEGORY_CLOUD = 2;


    /**
     * Holds no service yet; call setmQimoService before expecting real answers.
     */
    public CastServiceInfo() {

    }

    /**
     * 获取当前绑定设备
     *
     * @return QimoDevicesDesc
     */
    public QimoDevicesDesc getDefaultDev() {
        // Returns the first cloud-online entry of the merged list. Local devices sit ahead of
        // added cloud devices, so an online local device wins. Calling this also refreshes
        // mCloudDeviceCount.
        if (mQimoService != null) {
            List<QimoDevicesDesc> deviceList = getAvailableDeviceList();
            if (!StringUtils.isEmptyList(deviceList)) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).isCloudOnline()) return deviceList.get(i);
                }
            }
        }
        return null;
    }

    public List<QimoDevicesDesc> getAvailableDeviceList() {
        List<QimoDevicesDesc> deviceList = getDeviceList();
        // Null when there is no service or parsing failed; an empty Vector keeps the merge going.
        if (deviceList == null) {
            deviceList = new Vector<>();
        }
        List<QimoDevicesDesc> onlineDeviceList = getOnlineDeviceListByCategory();
        if (onlineDeviceList == null) {
            DebugLog.d(TAG, " getAvailableDeviceList onlineDeviceList is null ");
        } else {
            mCloudDeviceCount = 0;
            for (QimoDevicesDesc desc : onlineDeviceList) {
                boolean findSameUid = false;
                for (QimoDevicesDesc device : deviceList) {
                    // Only a matching non-null cloud uid counts as a duplicate. The list being
                    // searched grows as devices are added, so a uid repeated in the cloud list
                    // gets in once. Example: local A with uid u1, plus cloud B with u1 and C with
                    // u2, gives A, C and a count of 1. A cloud device with a null uid is always
                    // added.
                    if (desc.getCloudUid() != null && desc.getCloudUid().equals(device.getCloudUid())) {
                        findSameUid = true;
                    }
                }
                if (!findSameUid) {
                    deviceList.add(desc);
                    mCloudDeviceCount++;
                }
            }
            DebugLog.d(TAG, " getAvailableDeviceList deviceList size is " + deviceList.size());
        }
        return deviceList;
    }

    /**
     * Never returns null. An empty Vector comes back when there is no service or the cloud list
     * failed to load; otherwise the list holds only entries whose isCloudOnline is true.
     */
    private List<QimoDevicesDesc> getOnlineDeviceListByCategory() {
        DebugLog.i(TAG, "getOnlineDeviceListByCategory ", mQimoService == null);
        List<QimoDevicesDesc> deviceList = null;
        List<QimoDevicesDesc> onlineDeviceList = new Vector<>();
        if (mQimoService != null) {
            deviceList = getDeviceListByCategory(DEVICE_CATEGORY_CLOUD);
        } else {
            DebugLog.w(TAG, "getOnlineDeviceListByCategory # mQimoService is null!");
        }
        if (deviceList == null) {
            DebugLog.d(TAG, " getOnlineDeviceListByCategory # deviceList is null ");
        } else {
            for (QimoDevicesDesc desc : deviceList) {
                if (desc.isCloudOnline()) {
                    onlineDeviceList.add(desc);
                }
            }
        }
        DebugLog.d(TAG, " getOnlineDeviceListByCategory # onlineList size is " + onlineDeviceList.size());
        return onlineDeviceList;
    }

    /**
     * 获取绑定设备个数
     *
     * @return 设备数
     */
    public int getCloudDeviceCount() {
        return mCloudDeviceCount;
    }

    /**
     * 获取已连接设备
     *
     * @return 当前连接设备
     */
    public QimoDevicesDesc getConnectedDev() {
        QimoDevicesDesc desc = null;
        if (mQimoService != null) {
            DebugLog.d(TAG, "getConnectedDev qimo service get connect device!");
            desc = mQimoService.getConnectedDevice();
        }
        return desc;
    }

    public QimoVideoDesc getVideoOfDevices() {
        if (mQimoService != null) {
            DebugLog.d(TAG, "getConnectedDev qimo service getVideoOfDevices!");
            // The video comes from a static call on QimoService, yet it is reached only when an
            // instance is set.
            return QimoService.getCurrentVideo();
        }
        return null;
    }


    /**
     * 获取所有的设备列表
     *
     * @return List<QimoDevicesDesc> 所有的设备列表
     */
    public List<QimoDevicesDesc> getAllDeviceListByCategory() {
        DebugLog.i(TAG, " getAllDeviceListByCategory ", mQimoService == null);
        return getDeviceListByCategory(DEVICE_CATEGORY_ALL);
    }

    /**
     * 获取本地设备列表
     *
     * @return List<QimoDevicesDesc> 本地设备列表
     */
    public List<QimoDevicesDesc> getDeviceList() {
        DebugLog.i(TAG, "getDeviceList # csiGDL", mQimoService == null);
        List<QimoDevicesDesc> deviceList = null;
        if (mQimoService != null) {
            deviceList = getDeviceListByCategory(DEVICE_CATEGORY_LOCAL);
        } else {
            DebugLog.w(TAG, "getDeviceList # mQimoService is null!");
        }
        return deviceList;
    }

    /**
     * 按类别获取设备列表
     *
     * @return List<QimoDevicesDesc> 该类别的设备列表
     */
    public List<QimoDevicesDesc> getDeviceListByCategory(int category) {
        DebugLog.i(TAG, " getAllDeviceListByCategory ", mQimoService == null);
        try {
            if (mQimoService != null) {
                String data = mQimoService.getDeviceListJson(category);
                return new QimoGetDevicesData().parseData(data).getDevicesList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean currentDevCanPlaySpeed() {
        if (mQimoService != null) {
            return mQimoService.canChangePlaySpeed();
        }
        return false;
    }

    public boolean currentDevCanEarphone() {
        if (mQimoService != null) {
            QimoDevicesDesc device = mQimoService.getConnectedDevice();
            // False when no device is connected, as well as when there is no service.
            return device != null && device.canEarphone();
        }
        return false;
    }

    public boolean isDongleDevice() {
        if (mQimoService != null) {
            mCurrentDevice = mQimoService.getConnectedDevice();
            if (mCurrentDevice != null) {
                DebugLog.d("CastServiceInfo", "isDongleDevice  Device Type = ", mCurrentDevice.type, "");
                // The device-type checks here ask the service about the connected device's type
                // rather than using CastDeviceInfo.
                return mQimoService.isDongleType(mCurrentDevice.type);
            }
        }
        return false;
    }

    public void setmQimoService(QimoService Qimoservice) {
        this.mQimoService = Qimoservice;
    }

    public boolean isBox() {
        if (mQimoService != null) {
            mCurrentDevice = mQimoService.getConnectedDevice();
            if (mCurrentDevice != null) {
                DebugLog.d("CastServiceInfo", "isBox  device type = ", mCurrentDevice.type, "");
                return mQimoService.isBoxType(mCurrentDevice.type);
            }
        }
        // Fallbacks differ: isBox, isTV and isTVApp return true when there is no service or no
        // connected device, while isDongleDevice, isOldDevice and isNewDevice return false.
        return true;
    }

    public boolean isOldDevice() {
        if (mQimoService != null) {
            mCurrentDevice = mQimoService.getConnectedDevice();
            if (mCurrentDevice != null) {
                DebugLog.d("CastServiceInfo", "isOldDevice  Device Type = ", mCurrentDevice.type, "");
                return mQimoService.isOldDeviceType(mCurrentDevice.type);
            }
        }
        return false;
    }

    public boolean isTV() {
        if (mQimoService != null) {
            mCurrentDevice = mQimoService.getConnectedDevice();
            if (mCurrentDevice != null) {
                DebugLog.d("CastServiceInfo", "isTV  device type = ", mCurrentDevice.type, "");
                return mQimoService.isTvType(mCurrentDevice.type);
            }
        }
        return true;
    }

    public boolean isTVApp() {
        if (mQimoService != null) {
            mCurrentDevice = mQimoService.getConnectedDevice();
            if (mCurrentDevice != null) {
                DebugLog.d("CastServiceInfo", "isTVApp device type = ", mCurrentDevice.type, "");
                return mQimoService.isEarphoneType(mCurrentDevice.type);
            }
        }
        return true;
    }

    public boolean isNewDevice() {
        if (mQimoService != null) {
            mCurrentDevice = mQimoService.getConnectedDevice();
            if (mCurrentDevice != null) {
                DebugLog.d("CastServiceInfo", "isNewDevice  Device Type = ", mCurrentDevice.type, "");
                return mQimoService.isSyncType(mCurrentDevice.type);
            }
        }
        return false;
    }

    /**
     * Without a service the listener is never called, so a caller waiting on it gets no answer.
     */
    public void dlnaGetState(IQimoResultListener l) {
        if (mQimoService != null) {
            DebugLog.d("CastServiceInfo", "dlnaGetState!");
            mQimoService.getDlnaStatus(l);
        }
    }

    public void dlnaSetVolume(int currentvolume, IQimoResultListener l) {
        // Does nothing and never calls the listener when there is no service.
        if (mQimoService != null) {
            DebugLog.d("CastServiceInfo", "dlnaGetState!");
            mQimoService.dlnaSetSpeed(currentvolume, l);
        }
    }

    public void actionVolume(boolean volumeUp) {
        if (mQimoService != null) {
            DebugLog.d("CastServiceInfo", "dlnaGetState!");
            mQimoService.actionVolume(volumeUp);
        }
    }
}
