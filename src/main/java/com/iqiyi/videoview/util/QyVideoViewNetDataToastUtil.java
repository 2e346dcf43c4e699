package com.iqiyi.videoview.util;

import android.app.Activity;
import android.widget.Toast;

import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import app.dialog2.ToastHelper;

/**
 * Tells the user, once playing starts, that the video plays on mobile data. netType 1 is a play on
 * the cellular network, 2 one the user allowed from the network tip.
 */
public final class QyVideoViewNetDataToastUtil {

    private static final QyVideoViewNetDataToastUtil INSTANCE = new QyVideoViewNetDataToastUtil();

    private QyVideoViewNetDataToastUtil() {
    }

    public static QyVideoViewNetDataToastUtil getInstance() {
        return INSTANCE;
    }

    public void showNetDataToastWhenPlayVideo(Activity activity, IVideoPlayerModel videoPlayerModel, int netType,
                                              boolean showTip) {
        if (activity == null || videoPlayerModel == null || !showTip) {
            return;
        }
        if (netType == 1 || netType == 2) {
            ToastHelper.showCustomToast(activity, activity.getString(StringResIds.cellularPlayTip), Toast.LENGTH_LONG);
        }
    }
}
