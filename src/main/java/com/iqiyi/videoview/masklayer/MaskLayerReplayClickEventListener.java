/*
 * Reports clicks on the replay mask layer to the component listener under layer code 110 and does
 * nothing else. With no listener set, a click has no effect here.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class MaskLayerReplayClickEventListener extends MaskLayerBasicClickEventListener {

    public MaskLayerReplayClickEventListener(Context context, IVideoPlayerModel videoPlayerModel,
            IMaskLayerComponentListener maskLayerComponentClickListener) {
        super(context, videoPlayerModel, maskLayerComponentClickListener);
    }

    @Override
    public void onClickEvent(int id) {
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(110, id);
        }
    }
}
