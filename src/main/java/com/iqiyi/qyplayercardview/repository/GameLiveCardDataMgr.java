/*
 * Adds nothing to the base card data manager beyond passing its constructor arguments through.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

public class GameLiveCardDataMgr extends AbsPlayerCardDataMgr {

    public GameLiveCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }
}
