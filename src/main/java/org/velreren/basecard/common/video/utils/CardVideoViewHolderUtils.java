package org.velreren.basecard.common.video.utils;

import android.os.Bundle;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

/**
 * Playing and resetting the video of a card video holder.
 */
public final class CardVideoViewHolderUtils {

    private CardVideoViewHolderUtils() {
    }

    public static void play(ICardVideoViewHolder holder, int playMode) {
        play(holder, playMode, null);
    }

    /** Gets a player for the holder's video (attaching it when it plays something else) and plays. */
    public static void play(ICardVideoViewHolder holder, int playMode, Bundle extra) {
        if (holder == null) {
            return;
        }
        CardVideoData videoData = holder.getVideoData();
        if (videoData == null) {
            return;
        }
        ICardVideoPlayer player = holder.getCardVideoPlayer();
        if (player == null || player.getVideoData() != videoData) {
            player = holder.obtainPlayer(videoData, holder.getVideoViewType());
            if (player == null) {
                return;
            }
            holder.attachVideoPlayer(player);
        }
        player.play(videoData, playMode, extra);
    }

    /** A holder bound to new data stops the player it still holds from its old video. */
    public static void resetPlayer(ICardVideoViewHolder holder) {
        if (holder == null) {
            return;
        }
        ICardVideoPlayer player = holder.getCardVideoPlayer();
        if (player != null && player.getVideoData() != holder.getVideoData() && player.isStarted()) {
            player.interrupt(true);
        }
    }
}
