/*
 * Hands out one click listener per mask-layer type, building it on the first request and returning
 * the cached instance after that. Each listener gets the factory's context and player model, plus
 * whatever component listener was set when that listener was built. Eight types are known, and any
 * other type yields null.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class MaskLayerClickListenerFactory {

    private Context mContext;
    /**
     * Cache keyed by mask-layer type number. Entries are never removed, so each type keeps the
     * listener first created for it.
     */
    private SparseArray<IMaskLayerEventClickListener> mListenerSparseArray;
    private IVideoPlayerModel mVideoPlayerModel;
    /**
     * Null until setMaskLayerComponentClickListener is called. Its current value is handed to each
     * listener when that listener is constructed.
     */
    private IMaskLayerComponentListener mMaskLayerComponentClickListener;

    public MaskLayerClickListenerFactory(Context context,
                                         IVideoPlayerModel videoPlayerModel) {
        mContext = context;
        mVideoPlayerModel = videoPlayerModel;
        mListenerSparseArray = new SparseArray<>();
    }

    // 每种蒙层类型只创建一个监听器并缓存
    public IMaskLayerEventClickListener createListener(int type) {
        // Each case checks the cache, builds the matching subclass on a miss and returns the
        // cached entry. For example, two calls with 101 return the same
        // MaskLayerNetworkClickEventListener.
        switch (type) {
            case 100:
                if (mListenerSparseArray.get(100) == null) {
                    mListenerSparseArray.put(100, new MaskLayerLoadingClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(100);
            case 101:
                if (mListenerSparseArray.get(101) == null) {
                    mListenerSparseArray.put(101, new MaskLayerNetworkClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(101);
            case 102:
                if (mListenerSparseArray.get(102) == null) {
                    mListenerSparseArray.put(102, new MaskLayerEvdeRexClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(102);
            case 114:
                if (mListenerSparseArray.get(114) == null) {
                    mListenerSparseArray.put(114, new MaskLayerFunBuyClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(114);
            case 108:
                if (mListenerSparseArray.get(108) == null) {
                    mListenerSparseArray.put(108, new MaskLayerConcurrentClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(108);
            case 107:
                if (mListenerSparseArray.get(107) == null) {
                    mListenerSparseArray.put(107, new MaskLayerPlayErrorClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(107);
            case 110:
                if (mListenerSparseArray.get(110) == null) {
                    mListenerSparseArray.put(110, new MaskLayerReplayClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(110);
            case 113:
                if (mListenerSparseArray.get(113) == null) {
                    mListenerSparseArray.put(113, new MaskLayerTennisBuyInfoClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener));
                }

                return mListenerSparseArray.get(113);
        }

        // Types without a case, such as 103, get null, so callers must handle the case where no
        // listener exists.
        return null;
    }

    /**
     * Only listeners created after this call see the new value, because cached listeners keep the
     * reference they were built with. Set it before the first createListener call.
     */
    public void setMaskLayerComponentClickListener(IMaskLayerComponentListener listener) {
        mMaskLayerComponentClickListener = listener;
    }

}
