/*
 * Handles clicks on the play-error mask layer. Each click id is reported to the component
 * listener, when present, under layer code 107, and only id 1 goes on to the inherited back
 * handling.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class MaskLayerPlayErrorClickEventListener extends MaskLayerBasicClickEventListener {

    public MaskLayerPlayErrorClickEventListener(Context context, IVideoPlayerModel videoPlayerModel,
            IMaskLayerComponentListener maskLayerComponentListener) {
        super(context, videoPlayerModel, maskLayerComponentListener);
    }

    @Override
    public void onClickEvent(int id) {
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(107, id);
        }
        if (id == 1) {
            handleBackEvent();
        }
    }
}
