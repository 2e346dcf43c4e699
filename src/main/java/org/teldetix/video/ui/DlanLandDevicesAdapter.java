/*
 * Builds landscape rows for cast devices, reusing a ViewHolder kept in each view's tag. Each row
 * gets the device name and icon, a connected mark for the current playing device, and a recommend
 * badge on a non-DLNA device that starts a new run of ip addresses. Then the whole row is enabled
 * or disabled by the VIP-only rule or, during ad playback, by device type.
 */
package org.teldetix.video.ui;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPlayerUtils;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.qimo.CastDeviceInfo;
import org.velreren.pluginlibrary.utils.ContextUtils;

class DlanLandDevicesAdapter extends DlanDevicesAdapter {
    public DlanLandDevicesAdapter(Context context, int hashCode) {
        super(context, hashCode);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            Context originContext = ContextUtils.getOriginalContext(mContext);
            view = View.inflate(originContext, R.layout.cast_panel_device_list_item, null);
        }

        // A recycled holder starts with both badges hidden, so a reused view keeps no marks from
        // its previous row.
        if (view.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.recommendView.setVisibility(View.GONE);
            viewHolder.connectedView.setVisibility(View.GONE);
        } else {
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) (view
                    .findViewById(R.id.dlan_module_device_list_name));
            viewHolder.iconView = (ImageView) view.findViewById(R.id.device_icon);
            viewHolder.connectedView = (ImageView) view.findViewById(R.id.device_connected);
            viewHolder.recommendView = (TextView) view.findViewById(R.id.device_recommend);
            view.setTag(viewHolder);
        }

        QimoDevicesDesc data = getItem(i);
        // Badge rule, e.g. non-DLNA rows with ips A, A, B: row 0 shows it (first row), row 1 does
        // not (same ip as row 0), row 2 does (ip changed). DLNA rows never set it visible.
        boolean isDLNA = CastDeviceInfo.isDLNADevice(data.type);
        if (!isDLNA) {
            if (i == 0 || !data.ipAddr.equals(mDatas.get(i - 1).ipAddr)) {
                viewHolder.recommendView.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.nameView.setText(data.name);
        // The drawable is looked up by the resource name carried in the descriptor.
        int id = ResourcesTool.getResourceIdForDrawable(data.devIconResName);
        viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(mContext, id));
        // The mark needs all three: the device reports connected, playback is active, and it
        // matches mCurrentDevice by ip and uuid.
        if (data.connected && (devicePlaying && isSameDevice(data, mCurrentDevice))) {
            viewHolder.connectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.connectedView.setVisibility(View.GONE);
        }
        // VIP-only mode takes precedence; otherwise the ad rule applies only outside the DLAN
        // model while the player plays an ad, and in every other case the row stays enabled.
        boolean enabled = true;
        if (onlyEnableVipDevices) {
            enabled = data.isDeviceVip();
        } else if (!mDataCenter.isDlanModel() && DlanPlayerUtils.isPlayerPlayingAd(hashCode)) {
            // 广告播放时只有Qimo设备可用
            enabled = CastDeviceInfo.isQimoDevice(data.type);
        }
        // The state goes on the row and on each child so they draw disabled together; the panel's
        // item click handler checks view.isEnabled().
        view.setEnabled(enabled);
        viewHolder.iconView.setEnabled(enabled);
        viewHolder.nameView.setEnabled(enabled);
        viewHolder.recommendView.setEnabled(enabled);
        viewHolder.connectedView.setEnabled(enabled);
        return view;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView connectedView;
        TextView recommendView;
    }
}
