// Stand-in for the TV-cast SDK's control point: no device is reachable, so searches find nothing and commands get no answer.
package qimosdk;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.AddDeviceFailedListener;
import org.cybergarage.upnp.device.DeviceChangeListener;

public class ColorRes {

    /** Told the result of a search for a stick by its address. */
    public interface SearchDongleListener {
        void onError(Device device, int resultCode);
    }

    private final DeviceList deviceList = new DeviceList();
    private DeviceChangeListener deviceChangeListener;
    private AddDeviceFailedListener addDeviceFailedListener;
    private QimoNotifyListener notifyListener;
    private SearchDongleListener searchDongleListener;
    private FindDeviceType findDeviceType;
    private boolean nmprMode;
    private boolean sleeping;
    private boolean started;
    private String externalFilesDir;
    private String offlineDirectory;
    private Device connectedDevice;

    public void setFindDeviceType(FindDeviceType type) {
        this.findDeviceType = type;
    }

    public void setNMPRMode(boolean mode) {
        this.nmprMode = mode;
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.deviceChangeListener = listener;
    }

    public void setAddDeviceFailedListener(AddDeviceFailedListener listener) {
        this.addDeviceFailedListener = listener;
    }

    public void setNotifyListener(QimoNotifyListener listener) {
        this.notifyListener = listener;
    }

    public void setSearchDongleListener(SearchDongleListener listener) {
        this.searchDongleListener = listener;
    }

    public void setExternalFilesDir(String path) {
        this.externalFilesDir = path;
    }

    public void setOfflineDirectory(String path) {
        this.offlineDirectory = path;
    }

    public void setSleepState(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        connectedDevice = null;
        deviceList.clear();
    }

    /** Nothing answers a search here, so the device list stays empty. */
    public void search() {
    }

    public void searchDongleByIp(String ip, String port) {
    }

    public DeviceList getDeviceList() {
        return deviceList;
    }

    /** Only a device from the list can be connected; null disconnects. */
    public boolean connectDevice(Device device, boolean keep) {
        if (device == null || !deviceList.contains(device)) {
            connectedDevice = null;
            return false;
        }
        connectedDevice = device;
        return true;
    }

    /** No device answers: the reply is null. */
    public String sendCommand(String json, boolean needResponse) {
        return null;
    }

    public boolean sendControl(String json, Byte keyCode, boolean needResponse) {
        return false;
    }

    public boolean sendKeyCode(byte keyCode) {
        return false;
    }

    public boolean subscribeVideoInfo() {
        return false;
    }

    public boolean unsubscribe(String uuid) {
        return false;
    }

    /** The local file under the offline directory that a device would fetch. */
    public String buildOfflineUrl(String fileName) {
        return offlineDirectory == null ? fileName : new java.io.File(offlineDirectory, fileName).getPath();
    }

    /** No local web server runs for devices here. */
    public boolean isServerRunning() {
        return false;
    }

    public void stopWebServer() {
    }
}
