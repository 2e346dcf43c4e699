/*
 * Base list adapter for cast devices that holds the row data and the state subclasses read in
 * getView: which device is current, whether it is playing, and whether only VIP devices stay
 * enabled. setCurrentDevicesPlaying refreshes the list itself, while setData and
 * setOnlyEnableVipDevices leave calling notifyDataSetChanged to the caller.
 */
package org.teldetix.video.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Vector;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

abstract class DlanDevicesAdapter extends BaseAdapter {
    /**
     * Vector synchronizes each call; getData hands out this same list, so outside edits change
     * what the adapter shows.
     */
    protected final List<QimoDevicesDesc> mDatas = new Vector<>();
    protected Context mContext;
    protected boolean devicePlaying = false;
    protected QimoDevicesDesc mCurrentDevice = null;
    protected int hashCode = 0;
    protected final DlanPlayDataCenter mDataCenter;
    protected boolean onlyEnableVipDevices;

    public DlanDevicesAdapter(Context context, int hashCode) {
        mContext = context;
        onlyEnableVipDevices = false;
        this.hashCode = hashCode;
        mDataCenter = DlanPlayDataCenter.getInstance();
    }

    /**
     * Two descriptors match only when both are non-null and both ipAddr and uuid are equal;
     * TextUtils.equals counts two null strings as equal.
     */
    protected boolean isSameDevice(QimoDevicesDesc mCurrentDevices, QimoDevicesDesc mSelectedDevices){
        return mCurrentDevices != null && mSelectedDevices != null
                && TextUtils.equals(mCurrentDevices.ipAddr, mSelectedDevices.ipAddr)
                && TextUtils.equals(mCurrentDevices.uuid, mSelectedDevices.uuid);
    }

    @Override
    public abstract View getView(int i, View view, ViewGroup viewGroup);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public List<QimoDevicesDesc> getData(){
        return mDatas;
    }

    @Override
    public QimoDevicesDesc getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id moves with its row when the list changes.
        return i;
    }

    public void setCurrentDevicesPlaying(QimoDevicesDesc desc, boolean playing) {
        devicePlaying = playing;
        mCurrentDevice = desc;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents; a null list just empties it.
     */
    public void setData(List<QimoDevicesDesc> data){
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
    }
    public void setOnlyEnableVipDevices(Boolean enable) {
        onlyEnableVipDevices = enable;
    }
}
