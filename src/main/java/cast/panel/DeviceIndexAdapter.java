/*
 * Renders numbered device rows, each with its 1-based index, name, icon, tip and check mark. The
 * tip marks the first row of each run of devices sharing an address. The check marks the device
 * that matches both the current session and the chosen selection. Rows are enabled according to
 * vip mode, playback state and device type, and are recycled through an ItemViewHolder stored as
 * the view tag.
 */
package cast.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cast.PlayerUtils;
import app.lookup.ResLookup;
import cast2.DeviceTypes;
import res.ColorIds;
import res.LayoutIds;
import res.ViewIds;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;

class DeviceIndexAdapter extends BaseDeviceAdapter {

    public DeviceIndexAdapter(Context context,int type) {
        super(context,type);
    }

    private class ItemViewHolder {

        TextView indexView;
        TextView nameView;
        ImageView iconView;
        TextView tipView;
        ImageView checkView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with the original context behind contextRef, so that context must still be
        // alive whenever a new row is needed.
        if (convertView == null) {
            convertView = View.inflate(ContextUtils.getOriginalContext(contextRef.get()), LayoutIds.deviceIndexItem, null);
        }

        ItemViewHolder viewHolder;
        // Recycled rows start with tip and check hidden, because the code below only ever turns
        // the tip on; without this a reused row would keep a stale tip.
        if (convertView.getTag() instanceof ItemViewHolder) {
            viewHolder = (ItemViewHolder) convertView.getTag();
            viewHolder.tipView.setVisibility(View.GONE);
            viewHolder.checkView.setVisibility(View.GONE);
        } else {
            viewHolder = new ItemViewHolder();
            viewHolder.indexView = (TextView) convertView.findViewById(ViewIds.index);
            viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.name);
            viewHolder.iconView = (ImageView) convertView.findViewById(ViewIds.icon);
            viewHolder.checkView = (ImageView) convertView.findViewById(ViewIds.check);
            viewHolder.tipView = (TextView) convertView.findViewById(ViewIds.tip);
            convertView.setTag(viewHolder);
        }

        QimoDevicesDesc device = getItem(position);

        // The tip is shown on the first entry of each address, unless the device type hides it
        if (!DeviceTypes.isCategorySeven(device.type)) {
            // Example: with addresses A, A, B at positions 0, 1, 2, the tip shows on rows 0 and 2.
            // Only the immediately previous row is compared, so A, B, A shows it on all three
            // rows.
            if (position == 0) {
                viewHolder.tipView.setVisibility(View.VISIBLE);
            } else {
                QimoDevicesDesc prevDevice = devices.get(position - 1);
                if (!device.ipAddr.equals(prevDevice.ipAddr)) {
                    viewHolder.tipView.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.indexView.setText(String.valueOf(position + 1));
        viewHolder.nameView.setText(device.name);

        // All three must hold: the session holder recognises the device, selection display is on,
        // and ipAddr and uuid match selectedDevice.
        boolean isSameDevice = dlan.module.DlanSessionHolder.getInstance().isSameDevice(device) && showSelection && isSameDevice(device, selectedDevice);

        if (isSameDevice) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.selected));
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.normal));
        }

        int resId = ResLookup.getIconId(device.devIconResName);
        // A failed icon lookup is rethrown in debug builds and otherwise ignored, leaving the
        // recycled row's previous icon in place.
        try {
            Drawable drawable = ContextCompat.getDrawable(contextRef.get(), resId);
            viewHolder.iconView.setImageDrawable(drawable);
        } catch (Exception ex) {
            if(DebugLog.isDebug()){
                throw ex;
            }
        }

        // In vip mode only VIP devices are enabled. Otherwise every device is enabled while the
        // data center is holding or nothing is playing; during playback only supported types are.
        boolean enabled;
        if(vipMode){
             enabled=device.isDeviceVip();
        }else{
            if(castManager.getHolding()||!PlayerUtils.isPlaying(castType)){
                enabled=true;
            }else{
                enabled= DeviceTypes.isSupportedType(device.type);
            }
        }

        // The row and every child view get the same enabled state so they draw consistently.
        convertView.setEnabled(enabled);
        viewHolder.iconView.setEnabled(enabled);
        viewHolder.nameView.setEnabled(enabled);
        viewHolder.tipView.setEnabled(enabled);
        viewHolder.checkView.setEnabled(enabled);
        return convertView;
    }
}
