package org.velreren.basecard.common.video;

import android.content.Context;

import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

/**
 * Makes the card video view of a board style for a player.
 */
public interface ICardVideoViewCreator {

    AbsCardVideoView create(Context context, int boardStyle, CardVideoPlayer cardVideoPlayer);
}
