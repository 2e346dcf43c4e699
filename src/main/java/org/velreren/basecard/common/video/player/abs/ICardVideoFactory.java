package org.velreren.basecard.common.video.player.abs;

import android.app.Activity;

/**
 * Makes the card video manager of a page.
 */
public interface ICardVideoFactory {

    ICardVideoManager newCardVideoManager(Activity activity);
}
