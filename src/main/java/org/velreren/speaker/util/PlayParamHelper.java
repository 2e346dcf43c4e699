package org.velreren.speaker.util;

import org.teldetix.video.mode.PlayerRate;

import app.pingback2.PlayerPingbackController;
import player.module.RateHelper;
import playerdata.PingbackParams;

/**
 * Pingback labels and play statistics of the speaker player controls.
 */
public class PlayParamHelper {

    private PlayParamHelper() {
    }

    /**
     * The rseat of a playback speed in percent: 75 "bsbf075", 100 "bsbfzc", 125 "bsbf125",
     * 150 "bsbf15", 200 "bsbf2"; any other speed is sent as its number.
     */
    public static String speedToLabel(int speed) {
        switch (speed) {
            case 75:
                return "bsbf075";
            case 100:
                return "bsbfzc";
            case 125:
                return "bsbf125";
            case 150:
                return "bsbf15";
            case 200:
                return "bsbf2";
            default:
                return String.valueOf(speed);
        }
    }

    /**
     * The rseat of a bit rate: its display label (e.g. "高清1080P"), or the number when the rate
     * has no label.
     */
    public static String rateToLabel(int rate) {
        String label = RateHelper.getRateLabel(new PlayerRate(rate));
        return label == null || label.length() == 0 ? String.valueOf(rate) : label;
    }

    /**
     * Play statistics of an episode chosen in the full-screen player: block "suggestion" when
     * the episode list is hidden, "episode" otherwise ("last_ep" for the last episode, -2), with
     * the position as rseat.
     */
    public static PingbackParams buildPlayParams(boolean episodeHidden, int position, String playSource) {
        if (position == -2) {
            return PlayerPingbackController.createStatData("full_ply", "last_ep", "last_ep", playSource);
        }
        return PlayerPingbackController.createStatData("full_ply",
                episodeHidden ? "suggestion" : "episode", String.valueOf(position), playSource);
    }
}
