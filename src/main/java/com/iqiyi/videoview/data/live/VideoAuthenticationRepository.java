package com.iqiyi.videoview.data.live;

import android.content.Context;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public class VideoAuthenticationRepository implements IVideoAuthenticationRepository {

    @Override
    public void requestVideoAuthentication(Context context, VideoAuthenticationParams params,
                                           IPlayerRequestCallBack callBack) {
        PlayerRequestManager.sendRequest(context, new VideoAuthenticationRequest(), callBack, params);
    }
}
