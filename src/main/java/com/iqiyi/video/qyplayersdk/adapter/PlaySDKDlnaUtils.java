/*
 * Static helpers that talk to the DLNA module through the module manager, each building a request
 * bean with an action code and the player index as its hash code. Both tolerate a missing module:
 * the query then returns false and the update is skipped.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.os.Bundle;

import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlaySDKDlnaUtils {

    /**
     * 获取是否DLNA模式
     */
    public static boolean isDlanModel(int mPlayerIndex) {
        ICommunication communication = ModuleManager.getInstance().getDlanModule();
        DlanExBeanNew exBean = DlanExBeanNew.obtain(502);
        exBean.setmHashCode(mPlayerIndex);
        if (communication != null) {
            // A null reply counts as false; the reply is cast to Boolean before that check.
            Boolean result = (Boolean) communication.getDataFromModule(exBean);
            return result != null ? result : false;
        }
        return false;
    }

    /**
     * DLNA 设置数据中心数据
     */
    public static void setDatacenterData(String mTvYear, int mVideoOrder, String mNextTvId, int mPlayerIndex) {
        ICommunication mCommunication;
        mCommunication = ModuleManager.getInstance().getDlanModule();
        DlanExBeanNew exBean = DlanExBeanNew.obtain(107);
        exBean.setmHashCode(mPlayerIndex);
        // The three values travel in a Bundle under keys equal to the parameter names.
        Bundle bundle = new Bundle();
        bundle.putString("mTvYear", mTvYear);
        bundle.putInt("mVideoOrder", mVideoOrder);
        bundle.putString("mNextTvId", mNextTvId);
        exBean.setBundle(bundle);
        if (mCommunication != null) {
            mCommunication.sendDataToModule(exBean);
        }
    }
}
