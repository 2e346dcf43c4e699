package com.iqiyi.basepay.api;

import android.content.Context;

/**
 * Called by QYPayManager.init once the host's interfaces are in place.
 */
public interface IQYPayInitCallback {

    void init(Context context);
}
