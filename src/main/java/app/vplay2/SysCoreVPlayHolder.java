/*
 * Sends the play request for the system core on a worker thread. The response is converted by
 * VPlayResponseAdapter and reaches the caller's callback through AdListenerBridge.
 */
package app.vplay2;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.vplay.AdListenerBridge;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;

import network.NetworkUtils;
import app.playerlog.PlayerLogger;
import playback2.VPlayInterceptor;

/**
 * 系统内核请求V play
 * 
 *
 */
public final class SysCoreVPlayHolder implements IVPlay {

    /**
     * Holds only the latest request, so cancel reaches just that one.
     */
    private VPlayRequest request;

    @Override
    public void requestVPlay(Context context, VPlayParam vPlayParam, IVPlayCallback vPlayCallback) {
        requestVPlay(context, vPlayParam, vPlayCallback, null, null);
    }

    @Override
    public void requestVPlay(Context context, VPlayParam vPlayParam, IVPlayCallback vPlayCallback,
            VPlayInterceptor interceptor, String tag) {
        boolean isWifi = NetworkUtils.isWifiNetwork(context);
        PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", "SysCoreVPlayHolder", "; step: requestVPlay, " + "Thread=",
                Thread.currentThread().getName());
        request = new VPlayRequest(context, interceptor, tag);
        // Wi-Fi gets 1 retry and other networks get 3, each with a 10000 ms timeout.
        if (isWifi) {
            request.setMaxRetriesAndTimeout(1, 10 * 1000);
        } else {
            request.setMaxRetriesAndTimeout(3, 10 * 1000);
        }
        // The param travels as the only element of the args array; VPlayRequest.buildRequestUrl
        // reads it as args[0].
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, request, new AdListenerBridge(vPlayCallback,
                false, vPlayParam.getContentType()), new VPlayResponseAdapter(), new Object[]{vPlayParam});
    }

    @Override
    public void cancel() {
        if (request != null) {
            PlayerRequestManager.cancleRequest(request);
        }
    }
}
