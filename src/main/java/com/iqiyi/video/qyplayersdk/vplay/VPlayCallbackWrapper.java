package com.iqiyi.video.qyplayersdk.vplay;

/**
 * A vplay callback for the system core's requests, which ask for every content section.
 */
public class VPlayCallbackWrapper extends VPlayCallbackAdapter {
    public VPlayCallbackWrapper(IVPlay.IVPlayCallback callback) {
        super(callback, false, "1,2,3");
    }
}
