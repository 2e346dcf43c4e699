/*
 * Sends a request built from RequestParams and reports the outcome to the callback.
 */
package player.request;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public interface PlayerRequestSender {
    void send(Context context, RequestParams requestParams, IPlayerRequestCallBack callBack);
}
