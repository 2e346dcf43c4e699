package com.iqiyi.video.qyplayersdk.player.data.model;

import java.io.Serializable;

/**
 * The user's right to a paid audio track: the auth info, the user and VIP types it was granted
 * for, the trial time in minutes and the version of the rules (1 the current one).
 */
public class AudioAuth implements Serializable {
    private final int authInfo;
    private final int[] uts;
    private final int[] vuts;
    private final int time;
    private final int version;

    public AudioAuth(int authInfo, int[] uts, int[] vuts, int time, int version) {
        this.authInfo = authInfo;
        this.uts = uts;
        this.vuts = vuts;
        this.time = time;
        this.version = version;
    }

    public int getAuthInfo() {
        return authInfo;
    }

    public int[] getUts() {
        return uts;
    }

    public int[] getVuts() {
        return vuts;
    }

    /** Trial time in minutes. */
    public int getTime() {
        return time;
    }

    public int getVersion() {
        return version;
    }
}
