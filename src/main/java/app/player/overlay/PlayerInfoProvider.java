/*
 * Supplies the current player info that mask layers read cover image URLs from; callers handle a
 * null result.
 */
package app.player.overlay;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface PlayerInfoProvider {
  PlayerInfo getPlayerInfo();
}
