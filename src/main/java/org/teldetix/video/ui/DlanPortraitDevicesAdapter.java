/*
 * Builds portrait rows for cast devices. Each view keeps a ViewHolder in its tag, which finds the
 * child views once and then repaints them through renderWith for whatever descriptor the row now
 * shows. The connected and enable rules match the landscape adapter, but the recommend badge is
 * shown on every non-DLNA row, not only where the ip changes.
 */
package org.teldetix.video.ui;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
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

class DlanPortraitDevicesAdapter extends DlanDevicesAdapter {
    public DlanPortraitDevicesAdapter(Context context, int hashCode) {
        super(context, hashCode);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            Context originContext = ContextUtils.getOriginalContext(mContext);
            // Passing the parent with attachToRoot false gives the row the list's layout params
            // while leaving ListView to add it.
            view = LayoutInflater.from(originContext).inflate(R.layout.player_module_qimo_device_list_item,
                    viewGroup, false);
        }

        // A recycled view reuses its holder; a new view gets one that runs the findViewById
        // lookups once.
        if (view.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        viewHolder.renderWith(getItem(i));

        return view;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView connectedView;
        TextView mRecommend;
        /**
         * Row root, kept so renderWith can enable or disable the whole row.
         */
        private View mContent;

        public ViewHolder(View view) {
            mContent = view;
            nameView = (TextView) (mContent
                    .findViewById(R.id.dlan_module_device_list_name));
            iconView = (ImageView) mContent.findViewById(R.id.device_icon);
            connectedView = (ImageView) mContent.findViewById(R.id.device_connected);
            mRecommend = (TextView) mContent.findViewById(R.id.device_recommend);
        }

        /**
         * Every visibility and enable state is set on each call, in both branches, so nothing
         * carries over from a recycled row.
         */
        private void renderWith(QimoDevicesDesc data) {
            nameView.setText(data.name);
            if (CastDeviceInfo.isDLNADevice(data.type)) {
                mRecommend.setVisibility(View.GONE);
            } else {
                mRecommend.setVisibility(View.VISIBLE);
            }
            int id = ResourcesTool.getResourceIdForDrawable(data.devIconResName);
            iconView.setImageDrawable(ContextCompat.getDrawable(mContext, id));
            // The mark shows only if the device is connected, playback is active and it matches
            // mCurrentDevice by ip and uuid.
            if (data.connected && (devicePlaying && isSameDevice(data, mCurrentDevice))) {
                connectedView.setVisibility(View.VISIBLE);
            } else {
                connectedView.setVisibility(View.GONE);
            }
            // VIP-only mode wins; the ad-time type check applies only outside the DLAN model while
            // an ad plays, and otherwise every row stays enabled.
            boolean enabled = true;
            if (onlyEnableVipDevices) {
                enabled = data.isDeviceVip();
            } else if (!mDataCenter.isDlanModel() && DlanPlayerUtils.isPlayerPlayingAd(hashCode)) {
                // 广告播放时只有Qimo设备可用
                enabled = CastDeviceInfo.isQimoDevice(data.type);
            }
            // The root's enabled state is what the panel's item click handler tests before
            // selecting a device.
            mContent.setEnabled(enabled);
            iconView.setEnabled(enabled);
            nameView.setEnabled(enabled);
            mRecommend.setEnabled(enabled);
            connectedView.setEnabled(enabled);
        }
    }
}
