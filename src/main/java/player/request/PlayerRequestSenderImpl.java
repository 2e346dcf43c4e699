/*
 * Sends a PlayerAtRequest through PlayerRequestManager with the application context rather than
 * the caller's context, passing the params' aid as the URL argument.
 */
package player.request;

import android.content.Context;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public class PlayerRequestSenderImpl implements PlayerRequestSender {
    @Override
    public void send(Context context, RequestParams requestParams, IPlayerRequestCallBack callBack) {
        PlayerRequestManager.sendRequest(context.getApplicationContext(), new PlayerAtRequest(), callBack, requestParams.getAid());
    }
}
