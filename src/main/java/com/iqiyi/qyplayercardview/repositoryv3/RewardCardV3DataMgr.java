/*
 * Data manager for the reward card; it passes the app context and context hashcode straight to
 * AbstractCardDataMgr.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

public class RewardCardV3DataMgr extends AbstractCardDataMgr {
    public RewardCardV3DataMgr(Context appContext, int contextHashcode) {
        super(appContext, contextHashcode);
    }

    public void setRewardSuccessCache() {
    }

}
