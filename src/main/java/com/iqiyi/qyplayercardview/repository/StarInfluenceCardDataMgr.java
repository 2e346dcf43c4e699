/*
 * Gives the star influence card its own data manager type, with all card data handling taken from
 * AbsPlayerCardDataMgr.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public class StarInfluenceCardDataMgr extends AbsPlayerCardDataMgr{

    public StarInfluenceCardDataMgr(Context mContext, int hash) {
        super(mContext, hash);
    }
}
