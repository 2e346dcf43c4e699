/*
 * Handles clicks on the loading mask layer. Each click id is first reported under layer code 100
 * to the component listener, when one is set. Id 1 then runs the inherited back handling, and any
 * other id is only reported.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class MaskLayerLoadingClickEventListener extends MaskLayerBasicClickEventListener {

    public MaskLayerLoadingClickEventListener(Context context, IVideoPlayerModel videoPlayerModel,
            IMaskLayerComponentListener maskLayerComponentClickListener) {
        super(context, videoPlayerModel, maskLayerComponentClickListener);
    }

    @Override
    public void onClickEvent(int id) {
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(100, id);
        }
        switch (id) {
            case 1:
                handleBackEvent();
                break;
        }
    }
}
