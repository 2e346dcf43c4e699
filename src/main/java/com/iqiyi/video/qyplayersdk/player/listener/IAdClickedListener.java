package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;

/**
 * Told when an ad is clicked; true when the host handled the click.
 */
public interface IAdClickedListener {
    boolean onAdClicked(PlayerPriveMexParams params);
}
