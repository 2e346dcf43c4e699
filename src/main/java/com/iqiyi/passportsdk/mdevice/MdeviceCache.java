/*
 * Keeps mdevice-related state in one process-wide instance: main-device info, online, addable and
 * trusted device lists, the selected device, a scanned terminal, a bind type and a main-device
 * listener. Each setter stores the given reference and each getter returns it, with no validation
 * or synchronization. Every value stays until it is overwritten. MdeviceManager reads the
 * main-device info from here.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

/**
 * Cache for setting mdevice.
 */

public class MdeviceCache {

    private MdeviceInfo mdeviceInfo;

    private OnlineDeviceInfo onlineDeviceInfo;

    private OnlineDeviceInfo addToTrustDevices;

    private OnlineDeviceInfo trustDevices;

    private OnlineDeviceInfo.Device currentDevice;

    //1:开启设备保护 2:关闭设备保护
    private int deviceManagment = 3;
    private String bind_type;
    /**
     * These constants are the allowed values of deviceManagment, whose initial value 3 equals
     * DEVICE_MANAGEMENT_NOT_PROTECT.
     */
    public static final int DEVICE_MANAGEMENT_PROTECT = 1;
    public static final int DEVICE_MANAGEMENT_CLOSE = 2;
    public static final int DEVICE_MANAGEMENT_NOT_PROTECT = 3;


    private ScannerParser.ScannedTerminal scannedTerminal;

    /**
     * Read and written through getMainDeviceListener and setMainDeviceListener.
     */
    private IMainDeviceListener setMainDeviceListener;

    /**
     * Holder idiom: the JVM creates the instance when get() first touches SingletonHolder, and
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static MdeviceCache instance = new MdeviceCache();
    }

    private MdeviceCache() {
    }

    public static MdeviceCache get() {
        return SingletonHolder.instance;
    }

    public MdeviceInfo getMdeviceInfo() {
        return this.mdeviceInfo;
    }

    public void setMdeviceInfo(MdeviceInfo mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }


    public OnlineDeviceInfo getOnlineDeviceInfo() {
        return this.onlineDeviceInfo;
    }

    public void setOnlineDeviceInfo(OnlineDeviceInfo onlineDeviceInfo) {
        this.onlineDeviceInfo = onlineDeviceInfo;
    }

    public OnlineDeviceInfo getAddToTrustDevices() {
        return addToTrustDevices;
    }

    public void setAddToTrustDevices(OnlineDeviceInfo addToTrustDevices) {
        this.addToTrustDevices = addToTrustDevices;
    }

    public int getDeviceManagment() {
        return deviceManagment;
    }

    /**
     * Any int is accepted; the DEVICE_MANAGEMENT_* constants are not enforced.
     */
    public void setDeviceManagment(int deviceManagment) {
        this.deviceManagment = deviceManagment;
    }

    public OnlineDeviceInfo.Device getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(OnlineDeviceInfo.Device currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setTrustDevices(OnlineDeviceInfo trustDevices) {
        this.trustDevices = trustDevices;
    }

    public OnlineDeviceInfo getTrustDevices() {
        return trustDevices;
    }

    public IMainDeviceListener getMainDeviceListener() {
        return setMainDeviceListener;
    }

    public void setMainDeviceListener(IMainDeviceListener mainDeviceListener) {
        this.setMainDeviceListener = mainDeviceListener;
    }

    public ScannerParser.ScannedTerminal getScannedTerminal() {
        return scannedTerminal;
    }

    public void setScannedTerminal(ScannerParser.ScannedTerminal scannedTerminal) {
        this.scannedTerminal = scannedTerminal;
    }

    public String getBind_type() {
        return bind_type;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }
}
