package com.iqiyi.videoview.data.live;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

/** Asks the server whether the user may watch a live video. */
public interface IVideoAuthenticationRepository {

    void requestVideoAuthentication(Context context, VideoAuthenticationParams params,
                                    IPlayerRequestCallBack callBack);
}
