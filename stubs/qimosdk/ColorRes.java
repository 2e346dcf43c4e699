// Stand-in for the TV-cast SDK's control point: it finds the one device on this machine, the stand-in TV (a standard media renderer, StandInTv); the SDK's own commands get no answer from it.
package qimosdk;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.StandInTv;
import org.cybergarage.upnp.device.AddDeviceFailedListener;
import org.cybergarage.upnp.device.DeviceChangeListener;

public class ColorRes implements StandInTv.Listener {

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

    /** (Re)starts: forgets the devices found before, then listens and searches; the TV answers while it is on. */
    public void start() {
        synchronized (deviceList) {
            deviceList.clear();
            connectedDevice = null;
        }
        started = true;
        StandInTv.get().addListener(this);
        search();
    }

    public void stop() {
        started = false;
        StandInTv.get().removeListener(this);
        connectedDevice = null;
        deviceList.clear();
    }

    /** A search: the stand-in TV answers while it is on and is added once. */
    public void search() {
        if (started && StandInTv.get().isOn()) {
            deviceAdded(StandInTv.get().getDevice());
        }
    }

    /** The TV announced itself (or answered a search). */
    @Override
    public void deviceAdded(Device device) {
        synchronized (deviceList) {
            if (!started || deviceList.contains(device)) {
                return;
            }
            deviceList.add(device);
        }
        DeviceChangeListener listener = deviceChangeListener;
        if (listener != null) {
            listener.deviceAdded(device);
        }
    }

    /** The TV left the network. */
    @Override
    public void deviceRemoved(Device device) {
        synchronized (deviceList) {
            if (!deviceList.remove(device)) {
                return;
            }
            if (connectedDevice == device) {
                connectedDevice = null;
            }
        }
        DeviceChangeListener listener = deviceChangeListener;
        if (listener != null) {
            listener.deviceRemoved(device);
        }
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

    /** The SDK's own protocol: the stand-in TV speaks only standard DLNA, so the reply is null. */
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
