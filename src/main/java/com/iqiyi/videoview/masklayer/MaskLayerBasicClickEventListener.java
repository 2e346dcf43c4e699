/*
 * Base for the mask-layer click listeners: subclasses must implement onClickEvent, while the
 * click-with-parameters, live-subscribe-status and back handlers do nothing by default. The
 * three-argument constructor stores the player model and component listener that subclasses read,
 * and keeps an Activity reference only when the passed context is an Activity.
 */
package com.iqiyi.videoview.masklayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 播放器蒙层事件基本监听器类
 */
public abstract class MaskLayerBasicClickEventListener implements IMaskLayerEventClickListener {
    protected Context mContext;
    protected Activity mActivity;

    protected IMaskLayerComponentListener mMaskLayerComponentClickListener;
    protected IVideoPlayerModel mVideoPlayerModel;

    public MaskLayerBasicClickEventListener(Context context) {
        mContext = context;
    }

    public MaskLayerBasicClickEventListener(Context context,
                                            IVideoPlayerModel videoPlayerModel,
                                            IMaskLayerComponentListener maskLayerComponentClickListener) {
        // The stored context comes from ContextUtils.getOriginalContext, but the Activity check
        // below tests the context as passed in, so mActivity can stay null even when mContext is
        // an Activity.
        mContext = ContextUtils.getOriginalContext(context);

        mVideoPlayerModel = videoPlayerModel;
        mMaskLayerComponentClickListener = maskLayerComponentClickListener;

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public abstract void onClickEvent(int clickType);

    public void onClickEventWithParam(int clickType, Bundle param) {
    }

    @Override
    public void setLiveSubscribeStatus(int subscribeStatus) {
    }

    protected void handleBackEvent() {
    }
}
