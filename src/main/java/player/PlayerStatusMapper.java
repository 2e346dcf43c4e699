/*
 * Translates two numeric status schemes, the casting session's status and the video view's state
 * type, into ordinals of PlayerStatusChangeListener.PlayerStatus, returning -1 for any code not
 * listed. PlayerInfoProvider.getPlayerState chooses which mapper to call based on whether a
 * casting session is active. Because ordinals are returned, reordering that enum changes the
 * numbers callers receive.
 */
package player;

import org.teldetix.video.player.PlayerStatusChangeListener;

import player.module.SpeakerPlayerDataCenter;

/**
 * 功能描述:  播放状态转换
 */
public class PlayerStatusMapper {
    /**
     * Maps a casting playback status to a PlayerStatus ordinal, or -1 if unknown.
     */
    public static int mapQimoStatus(int dlanStatus) {
        // Several codes share a status: 1 and 5 both map to PLAYING, and 3, 4 and 6 all map to
        // ONCOMPLETE, so 4 returns ONCOMPLETE's ordinal.
        switch (dlanStatus) {
            case 0:
                return PlayerStatusChangeListener.PlayerStatus.GETADDR.ordinal();
            case 1:
                return PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal();
            case 2:
                return PlayerStatusChangeListener.PlayerStatus.PAUSE.ordinal();
            case 3:
                return PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal();
            case 4:
                return PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal();
            case 5:
                return PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal();
            case 6:
                return PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal();
            case 100:
                return PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Maps a video view state type to a PlayerStatus ordinal, or -1 if unknown.
     */
    public static int mapPlayerStatus(int playerStatus) {
        // 1 and 2 map to GETADDR, 3 and 4 to GETADDR_SUCCESS, and 6, 8 and 10 to PLAYING; codes
        // such as 9 or 15 have no case and return -1.
        switch (playerStatus) {
            case -1:
                return PlayerStatusChangeListener.PlayerStatus.ERROR.ordinal();
            case 1:
                return PlayerStatusChangeListener.PlayerStatus.GETADDR.ordinal();
            case 2:
                return PlayerStatusChangeListener.PlayerStatus.GETADDR.ordinal();
            case 3:
                return PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS.ordinal();
            case 4:
                return PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS.ordinal();
            case 5:
                return PlayerStatusChangeListener.PlayerStatus.ONPREPARE.ordinal();
            case 6:
                return PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal();
            case 7:
                return PlayerStatusChangeListener.PlayerStatus.PAUSE.ordinal();
            case 8:
                return PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal();
            case 10:
                return PlayerStatusChangeListener.PlayerStatus.PLAYING.ordinal();
            case 11:
            case 12:
            case 13:
            case 14:
            case 20:
                return PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE.ordinal();

        }
        return -1;
    }


    /**
     * Reports whether the data center for this hash is initialized, not the view's playback state.
     */
    public static boolean isPlayerPlaying(int hashCode) {
        return SpeakerPlayerDataCenter.getInstance(hashCode).isInitialized();
    }
}
