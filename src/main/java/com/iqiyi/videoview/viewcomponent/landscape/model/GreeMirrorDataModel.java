package com.iqiyi.videoview.viewcomponent.landscape.model;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import java.util.List;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * Loads the points of the hot curve (how much each part of the video is watched) from its CDN
 * address; {@link GreenMirrorDataReponse} reads the file. A new request cancels the one before.
 */
public class GreeMirrorDataModel {

    private PlayerRequestImpl<List<Point>> mRequest;

    public void requestDataPoints(Context context, String url, IPlayerRequestCallBack<List<Point>> callBack) {
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onFail(0, "empty url");
            }
            return;
        }
        if (mRequest != null) {
            PlayerRequestManager.cancleRequest(mRequest);
        }
        mRequest = new PlayerRequestImpl<>();
        mRequest.setRequestUrl(url);
        PlayerRequestManager.sendRequest(context, mRequest, callBack, new GreenMirrorDataReponse());
    }
}
