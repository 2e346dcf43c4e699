package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;

/**
 * Base of vplay requests; subclasses build the url from the VPlayParam in args[0].
 */
public abstract class VPlayRequest extends PlayerRequestSafeImpl {
    protected final Context context;

    public VPlayRequest(Context context) {
        this.context = context;
    }
}
