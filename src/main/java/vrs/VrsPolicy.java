package vrs;

import app.player.bridge.PlayerPolicyBridge;

import codec.VCodecAbility;

/**
 * Which audio kinds the play address (VRS) requests ask for: read at the time of each call.
 */
public final class VrsPolicy {

    private VrsPolicy() {
    }

    /** Audio Vivid is asked for where the player policy supports it. */
    public static boolean isAudioVividOpen() {
        return PlayerPolicyBridge.isSupportAudioVivid();
    }

    /** Dolby audio is asked for where the device decodes it (the codec ability "dolby" is 1). */
    public static boolean isDolbyOpen() {
        return VCodecAbility.getDolbyAbility() == 1;
    }
}
