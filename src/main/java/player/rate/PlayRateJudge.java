package player.rate;

import org.teldetix.video.mode.PlayerRate;

import app.player.bridge.PlayerPolicyBridge;

/**
 * Judges whether the user is sensitive to the bit rate: one who has picked a rate (saved as the
 * current rate) while the policy asks to judge it. The player core is then told so.
 */
public final class PlayRateJudge {

    private static volatile boolean ratePicked;

    private PlayRateJudge() {
    }

    /** A rate was saved as the user's current rate. */
    public static void onPlayRate(PlayerRate rate) {
        if (rate != null && rate.getRate() > 0) {
            ratePicked = true;
        }
    }

    public static boolean isSensitive() {
        return ratePicked && PlayerPolicyBridge.needJudgeRateSensitive();
    }
}
