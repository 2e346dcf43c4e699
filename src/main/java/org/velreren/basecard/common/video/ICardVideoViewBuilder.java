package org.velreren.basecard.common.video;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

/**
 * Builds one style of card video view: the view and its control layers by group.
 */
public interface ICardVideoViewBuilder {

    AbsCardVideoView onCreateVideoView(Context context);

    Map<CardVideoViewGroup, List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context);
}
