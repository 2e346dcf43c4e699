/*
 * One overlay of the video view. It builds its content from a layout id or from the no-argument
 * form, learns its host through setCardVideoView, and reacts to player actions, to events from
 * other layers, to taps and to the back key.
 */
package org.velreren.basecard.common.video.view.abs;

import android.os.Handler;
import android.view.View;

import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public interface ICardVideoViewLayer {
    View getView();

    void initContentView(int layout);

    void initContentView();

    void onVideoStateEvent(CardVideoPlayerAction action);

    View getContentView();

    void setViewVisibility(int visibility);

    CardVideoLayerAction getLayerAction(int actionId);

    void setCardVideoView(ICardVideoView playerView);

    boolean onBackKeyPressed();

    void onDestroy();

    boolean performViewListener();

    void init();

    CardVideoLayerType getVideoLayerType();

    /**
     * Takes the same sender, view and action triple as ICardVideoView.sendVideoLayerEvent.
     */
    void onVideoLayerEvent(ICardVideoViewLayer cardVideoViewLayer, View view, CardVideoLayerAction CardVideoLayerAction);

    boolean onSingleTap(View view);

    void inflateContentView();

    int getViewVisibility();

    <T> T findViewById(String id);

    Handler getHandler();
}
