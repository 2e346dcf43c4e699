/*
 * Carries an ad's portrait ad type, card internal name and PriveMex into the feedback presenter.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;

public class CupidFeedBackClickData {
    public int mPortraitAdType;
    public String mInternalName;
    //视频广告需要参数
    public PriveMex mData;
}
