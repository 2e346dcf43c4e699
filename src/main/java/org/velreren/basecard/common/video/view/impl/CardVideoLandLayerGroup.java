/*
 * Layer group for the landscape player that, on screens with a display cutout, passes the status
 * bar height to each layer as it creates the layer's view, and 0 otherwise. The cutout check and
 * the height are read once in the constructor.
 */
package org.velreren.basecard.common.video.view.impl;

import android.app.Activity;

import com.velreren.baselib.cutout.CutoutCompat;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 图层组，刘海屏时初始化图层传入状态栏高度
 */
public class CardVideoLandLayerGroup extends CardVideoLayerGroupViewHolder {
    private boolean mIsCutout;
    private int mStatusHeight;

    public CardVideoLandLayerGroup(ICardVideoView cardVideoView, List<ICardVideoViewLayer> layers) {
        super(cardVideoView, layers);
        // The cutout check runs only once, so a layer group built before a change in cutout state
        // keeps the old value.
        mIsCutout = CutoutCompat.hasCutout(this.cardVideoView.getView());
        if (mIsCutout) {
            // The video view's context is cast to Activity, so this group must be built with an
            // Activity-based view.
            mStatusHeight = UIUtils.getStatusBarHeight(((Activity) this.cardVideoView.getView()
                    .getContext()));
        }
    }


    /**
     * 初始化播放器内部Layer，如果需要新增类型无需修改，仅仅需要在组建cardVideoView的时候传入
     */
    @Override
    public void initLayerView() {
        if (cardVideoView == null) {
            return;
        }
        //做分类保存
        cardVideoView.getView().addView(layerContainer);
        ICardVideoViewLayer layer;
        // Same steps as the base initLayerView; the only difference is the int passed to
        // initContentView, e.g. a status bar height of 80 on a cutout screen, or 0 without a
        // cutout.
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            layer = layers.get(i);
            if (layer == null) {
                continue;
            }
            layerByType.put(layer.getVideoLayerType(), layer);
            //与视频播放器关联起来
            layer.setCardVideoView(cardVideoView);

            //初始化Layer的View
            layer.initContentView(mIsCutout ? mStatusHeight : 0);

            layerContainer.addView(layer.getView());
        }
    }
}
