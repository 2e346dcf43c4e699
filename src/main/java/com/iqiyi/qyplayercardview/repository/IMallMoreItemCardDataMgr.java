/*
 * Adds nothing to the base card data manager beyond passing its constructor arguments through.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public class IMallMoreItemCardDataMgr extends AbsPlayerCardDataMgr {

    public IMallMoreItemCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }
}
