/*
 * Owns the layers of one video view and a RelativeLayout that holds their views. initLayerView
 * attaches the container to the video view, registers each non-null layer by type, links it to the
 * player, creates its view and adds it in list order. inflateLayerView, init and the event methods
 * then fan out over the same list. init and most event methods skip layers whose content view is
 * still null, so they only reach layers after their views exist. Tap and back handling walk the
 * list from last to first and stop at the first layer that returns true.
 */
package org.velreren.basecard.common.video.view.impl;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.EnumMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoGroupLayerHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 视频图层管理
 *
 * @see ICardVideoView 播放器图层容器
 * @see CardVideoLayerType 图层类型
 * @see CardVideoView 视频播放器之间的关系
 */

public class CardVideoLayerGroupViewHolder implements ICardVideoGroupLayerHolder {
    //引用，拥有播放和关联不同的Layer
    protected ICardVideoView cardVideoView;
    /**
     * One layer per type; if two layers share a type, the later one in the list replaces the
     * earlier here, but both views are still added to the container.
     */
    protected EnumMap<CardVideoLayerType, ICardVideoViewLayer> layerByType = new EnumMap<>(CardVideoLayerType.class);
    //图层容器，本身是relativeLayout
    protected RelativeLayout layerContainer;
    /**
     * The list order sets the order in which views are added, and so which layer is asked first on
     * tap and back.
     */
    protected List<ICardVideoViewLayer> layers;

    public CardVideoLayerGroupViewHolder(ICardVideoView cardVideoView, List<ICardVideoViewLayer> layers) {
        this.cardVideoView = cardVideoView;
        this.layers = layers;
        if (this.cardVideoView != null) {
            // Without a video view the container stays null; initLayerView returns early and
            // setVisibility does nothing.
            layerContainer = new RelativeLayout(this.cardVideoView.getView().getContext());
        }
    }

    /**
     * 给上层获取播放器内部的Layer实现机会
     */
    @Override
    public ICardVideoViewLayer getLayerByType(CardVideoLayerType type) {
        // Returns null for a type that no layer has, or before initLayerView has filled the map.
        return layerByType.get(type);
    }

    /**
     * 初始化LayerView，UI外部设置也可重新设置
     */
    @Override
    public void initLayerView() {
        // Call this only once per holder, because the same container is added to the video view
        // again on each call and Android rejects adding a view that already has a parent.
        if (cardVideoView == null) {
            return;
        }
        //做分类保存
        cardVideoView.getView().addView(layerContainer);
        ICardVideoViewLayer layer;
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            layer = layers.get(i);
            if (layer == null) {
                continue;
            }
            layerByType.put(layer.getVideoLayerType(), layer);
            //与视频播放器关联起来
            layer.setCardVideoView(cardVideoView);

            //初始化Layer的View
            layer.initContentView();
            // Views are added in list order, so later layers sit on top in the RelativeLayout.
            layerContainer.addView(layer.getView());
        }
    }

    /**
     * 获取到View去inflate出来
     */
    @Override
    public void inflateLayerView() {
        ICardVideoViewLayer layer;
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            layer = layers.get(i);
            if (layer == null) {
                continue;
            }
            // Unlike init, this does not check the content view, since every non-null layer is
            // asked to inflate its view.
            layer.inflateContentView();
        }
    }

    /**
     * 初始化播放器内部Layer数据，必须需要初始化过View
     */
    @Override
    public void init() {
        ICardVideoViewLayer layer;
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            layer = layers.get(i);
            // Layers without a content view are skipped, so init must follow the step that creates
            // the views.
            if (layer == null || layer.getContentView() == null) {
                continue;
            }
            layer.init();
        }
    }

    /**
     * 自己处理事件返回true，否则为false
     */
    @Override
    public boolean onSingleTap(View view) {
        ICardVideoViewLayer layer;
        // Walks from last to first, so the top-most layer gets the tap first; e.g. with three
        // layers, index 2 is asked before 1 and 0.
        for (int i = CollectionUtils.size(layers) - 1; i >= 0; i--) {
            layer = layers.get(i);
            if (layer == null || layer.getContentView() == null) {
                continue;
            }
            // The first layer that handles the tap ends the walk, and the layers below it are not
            // asked.
            if (layer.onSingleTap(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 播放器自己销毁
     */
    @Override
    public void onDestroy() {
        ICardVideoViewLayer layer;
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            layer = layers.get(i);
            // Destroy reaches every non-null layer, including those whose view was never created.
            if (layer == null) {
                continue;
            }
            layer.onDestroy();
        }
    }

    /**
     * 处理视频内部layer具体的事件
     */
    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction videoLayerAction) {
        ICardVideoViewLayer tmpLayer;
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            tmpLayer = layers.get(i);
            if (tmpLayer == null || tmpLayer.getContentView() == null) {
                continue;
            }
            // Every layer with a view gets the event, including the one that sent it.
            tmpLayer.onVideoLayerEvent(layer, view, videoLayerAction);
        }
    }

    /**
     * 播放器状态变化外发的事件
     */
    @Override
    public void onVideoStateEvent(CardVideoPlayerAction videoStateAction) {
        ICardVideoViewLayer tmpLayer;
        for (int i = 0, count = CollectionUtils.size(layers); i < count; i++) {
            tmpLayer = layers.get(i);
            if (tmpLayer == null || tmpLayer.getContentView() == null) {
                continue;
            }
            // The player state change goes to every layer with a view, in list order, and none of
            // them can stop it from reaching the others.
            tmpLayer.onVideoStateEvent(videoStateAction);
        }
    }

    /**
     * 返回事件处理，自己处理返回true，否则为false
     */
    @Override
    public boolean onBackKeyPressed() {
        ICardVideoViewLayer layer;
        // Same top-first order as onSingleTap, so the top-most layer can take the back press
        // before those below.
        for (int i = CollectionUtils.size(layers) - 1; i >= 0; i--) {
            layer = layers.get(i);
            if (layer == null || layer.getContentView() == null) {
                continue;
            }

            if (layer.onBackKeyPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置LayerGroup的可见不可见
     */
    @Override
    public void setVisibility(int visibility) {
        if (layerContainer == null) {
            return;
        }
        // Hides or shows all layers at once through their shared container.
        layerContainer.setVisibility(visibility);
    }
}
