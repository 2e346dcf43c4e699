package com.iqiyi.video.qyplayersdk.model.contants;

/**
 * Core types of the player: 1 the full core, 4 the system player, 5 the simplified core.
 */
public final class PlayerCoreType {
    public static final int PRIDAVIA = 1;
    public static final int SYSTEM = 4;
    public static final int SIMPLIFIED_PRIDAVIA = 5;

    private PlayerCoreType() {
    }

    /**
     * One number for the core and codec in use, as the statistics send it: the core type followed
     * by the codec type, e.g. 46 for the system player with codec 6. An unknown core type (0 or
     * less) is taken from the kernel in use (playerType).
     */
    public static int getCoreCodecPlayerValue(int coreType, int codecType, int playerType) {
        int core = coreType > 0 ? coreType : playerType;
        return core * 10 + Math.max(codecType, 0);
    }
}
