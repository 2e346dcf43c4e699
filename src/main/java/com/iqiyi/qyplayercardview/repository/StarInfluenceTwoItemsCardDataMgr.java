/*
 * Gives the two-item star influence card its own final data manager type, with all behaviour taken
 * from AbsPlayerCardDataMgr.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public final class StarInfluenceTwoItemsCardDataMgr extends AbsPlayerCardDataMgr {
    public StarInfluenceTwoItemsCardDataMgr(Context mContext, int hash) {
        super(mContext, hash);
    }
}
