/*
 * Sends a v_play request for one VPlayParam and keeps the latest request so that cancel can abort
 * it. requestVPlay builds a VPlayRequest and sets its retry count from network quality. It then
 * wraps the caller's callback and a response parser, both keyed by the param's content type, and
 * hands them to PlayerRequestManager. The param is passed as the only extra argument, which
 * VPlayRequest.buildRequestUrl reads as objects[0].
 */
package player.vplay;

import android.content.Context;

import app.playerlog.PlayerLogger;

import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackAdapter;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import network.NetworkUtils;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;

import playback2.VPlayInterceptor;

/**
 * VPlay holder，用于管理v_play请求
 *
 */

public final class VPlayHolder implements IVPlay {

    /**
     * Replaced on every requestVPlay call, so only the most recent request can be cancelled.
     */
    private VPlayRequest request;

    @Override
    public void cancel() {
        // Before the first requestVPlay call there is nothing to cancel.
        if (request != null) {
            PlayerRequestManager.cancleRequest(request);
        }
    }

    @Override
    public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback) {
        // Delegates with no interceptor and no request tag.
        this.requestVPlay(context, param, callback, null, null);
    }

    @Override
    public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback, VPlayInterceptor interceptor, String requestTag) {

        PlayerLogger.log("PLAY_SDK_V_PLAY", "PridaViaVPlayHolder", "; step: requestVPlay, Thread=", Thread.currentThread().getName());

        boolean isBadNetwork = NetworkUtils.isBadNetwork(context);

        this.request = new VPlayRequest(context, interceptor, requestTag);
        // One retry on a bad network, three otherwise.
        if (isBadNetwork) {
            request.setMaxRetries(1);
        } else {
            request.setMaxRetries(3);
        }
        request.setConnectionTimeout(10000);

        String actionType = param.getContentType();
        VPlayCallbackAdapter realCallback = new VPlayCallbackAdapter(callback, true, actionType);
        VPlayResponseParser responseParser = new VPlayResponseParser(actionType);

        // The param travels as the first vararg, and buildRequestUrl returns an empty URL without
        // it.
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, request, realCallback, responseParser, new Object[]{param});
    }
}
