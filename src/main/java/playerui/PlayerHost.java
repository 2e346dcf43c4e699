/*
 * Gives the VIP tip overlay the current player info and a short-video check.
 */
package playerui;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface PlayerHost {

    /**
     * 獲取當前播放器信息
     */
    PlayerInfo getPlayerInfo();

    /**
     * 播放當前的視頻是否是短視頻
     */
    boolean isShortVideo();

}
