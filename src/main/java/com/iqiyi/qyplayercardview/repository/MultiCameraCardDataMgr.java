/*
 * Adds nothing to the base card data manager beyond passing its constructor arguments through.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

final public class MultiCameraCardDataMgr extends AbsPlayerCardDataMgr {


    public MultiCameraCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }
}
