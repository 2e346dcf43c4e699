package com.iqiyi.video.qyplayersdk.view.bubble;

import android.view.ViewGroup;

/**
 * How a bubble appears and goes away (for example with an animation). The hide action must take
 * the bubble's view out of the canvas when it is done.
 */
public interface IBubbleAction {

    void showAction(Bubble bubble);

    void hideAction(ViewGroup canvas, Bubble bubble);
}
