/*
 * Adds nothing to the base card data manager; it only forwards its constructor arguments.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public class IShowCardDataMgr extends AbsPlayerCardDataMgr {

    public IShowCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }
}
