/*
 * Lists online devices in a dialog and lets the user tick the ones to add as trusted, capping the
 * total at a limit from the cache. setData supplies the list, and onBindViewHolder draws each row
 * and restores its tick from mSelectedDevices. A row tap runs judgeItemStatus, which toggles the
 * selection, adjusts mCount and reports each change to the dialog through recordDevices. A new
 * tick is refused with a toast once the already-trusted devices from MdeviceCache plus the current
 * ticks reach max_num.
 */
package org.velreren.android.video.ui.account.mdevice;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.exui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.view.PRelativeLayout;

public class AddTrustDeviceAdapter extends RecyclerView.Adapter<AddTrustDeviceAdapter.DeviceHolder> {

    private A_BaseUIPageActivity mContext;
    private List<OnlineDeviceInfo.Device> mAddTrustDeviceList;
    private AddTrustDeviceDialog mDialog;
    private int mCount = 0;//默认为0，点击之后计算设备数量，用户最终限制添加数量
    /**
     * The selection lives here rather than in the holders, so recycled rows can be redrawn with
     * the right tick.
     */
    private Set<OnlineDeviceInfo.Device> mSelectedDevices = new HashSet<>();

    public AddTrustDeviceAdapter(Context mContext, AddTrustDeviceDialog dialog) {
        // The context must be an A_BaseUIPageActivity, or this cast throws ClassCastException.
        this.mContext = (A_BaseUIPageActivity) mContext;
        this.mDialog = dialog;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so binding never runs before setData has supplied
        // data.
        return mAddTrustDeviceList != null && mAddTrustDeviceList.size() > 0 ? mAddTrustDeviceList.size() : 0;
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        final OnlineDeviceInfo.Device deviceInfo = mAddTrustDeviceList.get(position);

        //设备类型图标处理
        switch (deviceInfo.picType) {
            // picType "2" shows the phone icon, "3" the pad icon, and any other string the PC
            // icon; a null picType would throw, since a switch on a null String does.
            case "2":
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case "3":
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pc);
                break;
        }

        //设备名称
        String deviceName = deviceInfo.deviceName;
        // Falls back to deviceType when the name is null or empty.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = deviceInfo.deviceType;
        }
        holder.tv_device_name.setText(deviceName);

        //设备详细信息(地址，平台)
        holder.tv_device_platform.setText(deviceInfo.location + "  " + deviceInfo.platform);
        // Rebinding restores the tick from the set, because a recycled holder still shows its
        // previous row's state.
        holder.img_check_status.setEnabled(mSelectedDevices.contains(deviceInfo));

        //item根布局点击事件处理
        holder.rl_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's own check view is passed so the tap updates this row at once
                // without a rebind.
                judgeItemStatus(holder.img_check_status, deviceInfo);
            }
        });
    }


    //选择添加设备状态的控制
    private void judgeItemStatus(ImageView status, OnlineDeviceInfo.Device device) {
        // mSelectedDevices is the selection flag, shown by the check image's enabled state.
        // mCount and the dialog's record are kept in step with it.
        if (mSelectedDevices.contains(device)) {
            status.setEnabled(false);
            mSelectedDevices.remove(device);
            mCount--;
            //取消添加
            mDialog.recordDevices(device, false);
        } else {
            // If the cache has no trusted list yet, a tap on an unticked row does nothing at all.
            OnlineDeviceInfo authHasDevices = MdeviceCache.get().getTrustDevices();
            if (authHasDevices != null && authHasDevices.device_list != null) {
                //可信设备 + 已勾选设备 < 最大数量
                if ((authHasDevices.device_list.size() + mCount) < authHasDevices.max_num) {
                    status.setEnabled(true);
                    mSelectedDevices.add(device);
                    mCount++;
                    mDialog.recordDevices(device, true);
                } else {
                    // The toast sits above the bottom edge by half the dialog's height.
                    int location = mDialog.getDialogHeight() / 2;
                    String notice = String.format(mContext.getString(R.string.psdk_trust_device_limit), authHasDevices.max_num);
                    PToast.makeTextByLoaction(mContext, notice, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, location).show();
                }
            }
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.psdk_add_trust_device_item, viewGroup, false);
        return new DeviceHolder(itemView);
    }

    public void setData(List<OnlineDeviceInfo.Device> list) {
        // A null list is ignored and the previous list stays shown.
        if(list != null) {
            mAddTrustDeviceList = list;
            notifyDataSetChanged();
        }
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {

        private PRelativeLayout rl_item_root;
        private ImageView img_check_status;
        private ImageView iv_device_platform;
        private TextView tv_device_name;
        private TextView tv_device_platform;

        public DeviceHolder(View itemView) {
            super(itemView);

            this.rl_item_root = itemView.findViewById(R.id.rl_item_root);
            this.img_check_status = itemView.findViewById(R.id.img_check_status);
            // Each new row starts unticked until onBindViewHolder sets its state.
            this.img_check_status.setEnabled(false);
            this.iv_device_platform = itemView.findViewById(R.id.iv_device_platform);
            this.tv_device_name = itemView.findViewById(R.id.tv_device_name);
            this.tv_device_platform = itemView.findViewById(R.id.tv_device_platform);
        }
    }
}
