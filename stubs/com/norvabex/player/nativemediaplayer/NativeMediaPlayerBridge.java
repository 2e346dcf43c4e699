// Stand-in for the bridge to a native player instance; remembers which instance and platform it serves.
package com.norvabex.player.nativemediaplayer;

/**
 * Binds a native player instance id to the platform it runs on.
 */
public class NativeMediaPlayerBridge {
    private final long nativePlayer;
    private final int platform;

    public NativeMediaPlayerBridge(long nativePlayer, int platform) {
        this.nativePlayer = nativePlayer;
        this.platform = platform;
    }

    public long getNativePlayer() {
        return nativePlayer;
    }

    public int getPlatform() {
        return platform;
    }
}
