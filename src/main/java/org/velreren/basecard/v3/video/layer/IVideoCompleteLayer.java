package org.velreren.basecard.v3.video.layer;

import android.view.View;

import org.velreren.basecard.common.video.layer.ICompleteViewFactory;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;

/**
 * The layer over a card video block that shows what comes when the video ends (the complete views
 * that its factory makes), following the video's state and layer events.
 */
public interface IVideoCompleteLayer {

    void setCompleteViewFactory(ICompleteViewFactory factory);

    void bindData(CardVideoData videoData, BlockViewHolder blockViewHolder, Card itemCard);

    /** True when the layer has nothing to show. */
    boolean isEmpty();

    void onVideoStateEvent(CardVideoPlayerAction action);

    void onVideoViewLayerEvent(View container, ICardVideoViewLayer layer, CardVideoLayerAction action);

    void setVisibility(int visibility);

    int getVisibility();
}
