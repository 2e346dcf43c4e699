/*
 * Shared base for device list adapters. It holds the device list, the selected device, whether to
 * show a check mark, vip mode and the cast type; subclasses read these in getView() to render and
 * enable rows. setDevices() replaces the list without notifying, so callers must trigger a refresh
 * themselves. setSelectedDevice() notifies on its own.
 */
package cast.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import app.player2.DlanPlayDataCenter;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

abstract class BaseDeviceAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the context alive; get() returns null once the
     * context is collected.
     */
    protected WeakReference<Context> contextRef;
    /**
     * A Vector, so single add or clear calls are synchronized, but the clear-then-addAll in
     * setDevices() is not atomic.
     */
    protected final List<QimoDevicesDesc> devices = new Vector<>();
    protected boolean showSelection = false;
    protected QimoDevicesDesc selectedDevice = null;
    protected int castType = 0;
    final protected DlanPlayDataCenter castManager;
    protected boolean vipMode;

    public BaseDeviceAdapter(Context context, int type) {
        contextRef = new WeakReference<Context>(context);
        vipMode = false;
        castType = type;
        castManager =DlanPlayDataCenter.getInstance();
    }

    public List<QimoDevicesDesc> getDevices() {
        return devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public QimoDevicesDesc getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list is reordered.
        return position;
    }

    /**
     * Two devices match only when both ipAddr and uuid are equal. TextUtils.equals treats two null
     * fields as equal, and a null device never matches.
     */
    protected boolean isSameDevice(QimoDevicesDesc baseDevice, QimoDevicesDesc TargetDevice) {
        if (baseDevice == null || TargetDevice == null)
            return false;
        return TextUtils.equals(baseDevice.ipAddr, TargetDevice.ipAddr)
                && TextUtils.equals(baseDevice.uuid, TargetDevice.uuid);
    }

    public void setSelectedDevice(QimoDevicesDesc selected, boolean showCheck) {
        showSelection = showCheck;
        selectedDevice = selected;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setDevices(List<QimoDevicesDesc> list) {
        devices.clear();
        if(list != null){
            devices.addAll(list);
        }
    }

    /**
     * Takes a boxed Boolean, so passing null throws on unboxing.
     */
    public void setVipMode(Boolean vipMode) {
        this.vipMode = vipMode;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
