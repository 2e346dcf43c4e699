package org.teldetix.video.playernetwork.httpmanageradapter;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/**
 * Entry point for player requests: hands each one to the bound request adapter. Without an
 * adapter nothing is sent and the callback is told so with status 0.
 */
public class PlayerRequestManager {
    private static volatile BaseRequestAdapter sAdapter;

    public static void bindRequestAdapter(BaseRequestAdapter adapter) {
        sAdapter = adapter;
    }

    public static void sendRequest(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack, Object... args) {
        BaseRequestAdapter adapter = sAdapter;
        if (adapter == null || impl == null) {
            failWithoutAdapter(callBack);
            return;
        }
        adapter.sendRequest(context, impl, callBack, args);
    }

    public static void sendRequest(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack,
                                   BaseResponseAdapter responseAdapter, Object... args) {
        BaseRequestAdapter adapter = sAdapter;
        if (adapter == null || impl == null) {
            failWithoutAdapter(callBack);
            return;
        }
        adapter.sendRequest(context, impl, callBack, responseAdapter, args);
    }

    public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack,
                                                       Object... args) {
        sendRequestCallbackInWorkThread(context, impl, callBack, null, args);
    }

    public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack,
                                                       BaseResponseAdapter responseAdapter, Object... args) {
        BaseRequestAdapter adapter = sAdapter;
        if (adapter == null || impl == null) {
            failWithoutAdapter(callBack);
            return;
        }
        adapter.sendRequestCallbackInWorkThread(context, impl, callBack, responseAdapter, args);
    }

    /** Runs the request on the calling thread; null without an adapter or on failure. */
    /** The synchronous answer, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T execute(Context context, PlayerRequestImpl impl, Object... args) {
        BaseRequestAdapter adapter = sAdapter;
        if (adapter == null || impl == null) {
            return null;
        }
        return (T) adapter.execute(context, impl, args);
    }

    public static void cancleRequest(PlayerRequestImpl impl) {
        BaseRequestAdapter adapter = sAdapter;
        if (adapter != null && impl != null) {
            adapter.cancelRequest(impl);
        }
    }

    public static String getHttpExceptionInfo(Object error) {
        BaseRequestAdapter adapter = sAdapter;
        if (adapter == null) {
            return error == null ? "" : error.toString();
        }
        return adapter.getHttpExceptionInfo(error);
    }

    private static void failWithoutAdapter(IPlayerRequestCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(0, null);
        }
    }
}
