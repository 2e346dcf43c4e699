package org.velreren.basecard.common.video.view.abs;

import android.view.View;

import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

/**
 * One group of layers of a card video view (portrait, landscape, ...): it builds and shows them
 * and passes the player's and the layers' events among them.
 */
public interface ICardVideoGroupLayerHolder {

    ICardVideoViewLayer getLayerByType(CardVideoLayerType type);

    void init();

    void initLayerView();

    void inflateLayerView();

    boolean onSingleTap(View view);

    void onDestroy();

    void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction videoLayerAction);

    void onVideoStateEvent(CardVideoPlayerAction videoStateAction);

    boolean onBackKeyPressed();

    void setVisibility(int visibility);
}
