/*
 * Lets a holder hand out the ICardVideoManager it works with.
 */
package org.velreren.basecard.common.video;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;

public interface ICardVideoManagerGetter {

    ICardVideoManager getCardVideoManager();

}
