package org.velreren.android.card.video;

import android.app.Activity;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoFactory;

/**
 * Makes each card page's video manager: a CardVideoPlayerManager of the page's activity.
 */
public class CardVideoFactory implements ICardVideoFactory {

    @Override
    public ICardVideoManager newCardVideoManager(Activity activity) {
        return new CardVideoPlayerManager(activity);
    }
}
