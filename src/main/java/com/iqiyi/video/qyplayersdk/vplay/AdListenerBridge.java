package com.iqiyi.video.qyplayersdk.vplay;

/**
 * The vplay callback bridge the system core's holder uses; it works as VPlayCallbackAdapter.
 */
public class AdListenerBridge extends VPlayCallbackAdapter {
    public AdListenerBridge(IVPlay.IVPlayCallback callback, boolean fromPridaVia, String contentType) {
        super(callback, fromPridaVia, contentType);
    }
}
