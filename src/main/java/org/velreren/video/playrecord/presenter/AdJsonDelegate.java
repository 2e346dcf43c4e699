/*
 * Receives ad-slot callbacks. A failure is only logged. A non-empty ready payload is parsed by
 * BannerAdParser, and if that yields an object it is posted to the handler as a message with what
 * = 3 and the BannerAdObject in obj.
 */
package org.velreren.video.playrecord.presenter;

import android.os.Handler;
import android.os.Message;

import com.norvabex.cupid.IAdJsonDelegate;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.playrecord.model.bean.BannerAdObject;
import org.velreren.video.playrecord.model.source.parser.BannerAdParser;

public class AdJsonDelegate implements IAdJsonDelegate {
    private static final String TAG = "AdJsonDelegate";
    /**
     * Held weakly so this delegate does not keep the handler, or whatever owns it, alive; once the
     * handler is collected, ready results are dropped.
     */
    private WeakReference<Handler> mHandler;

    public AdJsonDelegate(Handler handler) {
        mHandler = new WeakReference<>(handler);
    }

    public void OnSlotFailed(int i, long l) {
        DebugLog.i(TAG, "onSlotFailed i = ", i, "; l = ", l);
    }

    public void OnSlotReady(String s) {
        if(StringUtils.isEmpty(s)) {
            return;
        }
        DebugLog.i(TAG, "onSlotReady s = ", s);
        BannerAdObject bannerAdObject = new BannerAdParser().getBannerAdObject(s);
        if(bannerAdObject != null && mHandler != null) {
            Handler handler = mHandler.get();
            if(handler != null) {
                Message message = handler.obtainMessage();
                message.obj = bannerAdObject;
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }
}
