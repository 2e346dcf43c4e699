/*
 * Gives the one-item star influence card its own final data manager type, with all behaviour taken
 * from AbsPlayerCardDataMgr.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public final class StarInfluenceOneItemCardDataMgr extends AbsPlayerCardDataMgr {
    public StarInfluenceOneItemCardDataMgr(Context mContext, int hash) {
        super(mContext, hash);
    }
}
