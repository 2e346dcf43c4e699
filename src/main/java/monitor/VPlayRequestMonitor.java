package monitor;

import org.teldetix.video.mode.PlayData;

import app.playerlog.PlayerLogger;

/** Notes each play-detail (vplay) request the player sends, in the player log. */
public final class VPlayRequestMonitor {

    private VPlayRequestMonitor() {
    }

    public static void onVPlayRequest(PlayData data) {
        if (data != null) {
            PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", "VPlayRequestMonitor", " request album=", data.getAlbumId(),
                    " tv=", data.getTvId());
        }
    }
}
