/*
 * Transport states a renderer can be in. isValidState accepts only strings that match a constant
 * name exactly, including case.
 */
package dlna.avtransport;

import com.velreren.baselib.utils.StringUtils;

public enum TransportState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    PAUSED_RECORDING,
    RECORDING,
    NO_MEDIA_PRESENT;

    public static boolean isValidState(String state) {
        if (StringUtils.isEmpty(state)) {
            return false;
        }

        // valueOf throws for unknown names, and that is caught here, so "playing" or "PLAY" yields
        // false.
        try {
            TransportState transportState = TransportState.valueOf(state);
            if (transportState != null)
                return true;
        } catch (Exception e) {

        }
        return false;
    }
}
