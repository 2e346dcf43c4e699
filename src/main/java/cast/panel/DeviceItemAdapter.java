/*
 * Renders unnumbered device rows with a name, icon, tip and check mark. A DeviceViewHolder is
 * created once per inflated row, stored as its tag, and rebinds every field for each position. The
 * check and enabled rules match the numbered adapter, but the tip depends only on device type.
 */
package cast.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cast.PlayerUtils;
import app.lookup.ResLookup;
import cast2.DeviceTypes;
import res.LayoutIds;
import res.ViewIds;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

class DeviceItemAdapter extends BaseDeviceAdapter {

    public DeviceItemAdapter(Context context, int type) {
        super(context, type);
    }

    /**
     * Each bind() call sets every view's visibility and enabled state, so a recycled row carries
     * nothing over except its old icon when loading a new one fails.
     */
    private class DeviceViewHolder {

        ImageView iconView;
        TextView nameView;
        ImageView checkView;
        TextView tipView;
        private View itemView;

        public DeviceViewHolder(View itemView) {
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(ViewIds.name);
            iconView = (ImageView) this.itemView.findViewById(ViewIds.icon);
            checkView = (ImageView) this.itemView.findViewById(ViewIds.check);
            tipView = (TextView) this.itemView.findViewById(ViewIds.tip);
        }

        private void bind(QimoDevicesDesc device) {
            nameView.setText(device.name);

            // The tip shows on every row whose type is not category seven, whatever the
            // neighbouring addresses.
            if (DeviceTypes.isCategorySeven(device.type)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
            }

            int resId = ResLookup.getIconId(device.devIconResName);

            // Errors are rethrown in debug builds; otherwise the stack trace is printed and the
            // old icon stays.
            try {
                Drawable drawable = ContextCompat.getDrawable(contextRef.get(), resId);
                iconView.setImageDrawable(drawable);

            } catch (Exception ex) {
                if(DebugLog.isDebug()){
                    throw ex;
                }
                ex.printStackTrace();
            }

             // The check needs three things: the session holder recognises the device, selection
             // display is on, and ipAddr and uuid match selectedDevice.
             boolean isSameDevice = dlan.module.DlanSessionHolder.getInstance().isSameDevice(device) && showSelection && isSameDevice(device, selectedDevice);

             if (isSameDevice) {
                  checkView.setVisibility(View.VISIBLE);
             } else {
                 checkView.setVisibility(View.GONE);
             }


            // Vip mode enables only VIP devices. Otherwise all devices are enabled while holding
            // or not playing, and only supported types during playback.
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

            itemView.setEnabled(enabled);
            iconView.setEnabled(enabled);
            nameView.setEnabled(enabled);
            tipView.setEnabled(enabled);
            checkView.setEnabled(enabled);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the list's layout params.
            convertView = LayoutInflater.from(ContextUtils.getOriginalContext(contextRef.get())).inflate(LayoutIds.deviceItem, parent  , false);
        }

        DeviceViewHolder viewHolder;
        if (convertView.getTag() instanceof DeviceViewHolder) {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        } else {
            viewHolder = new DeviceViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        QimoDevicesDesc device = getItem(position);
        viewHolder.bind(device);
        return convertView;
    }
}
