/*
 * Adds nothing to the base card data manager; it only forwards its constructor arguments.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public class RankCardDataMgr extends AbsPlayerCardDataMgr {

    public RankCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }
}
