package org.velreren.basecard.common.video.constants;

/**
 * Bit flags of how a card video is played.
 */
public final class CardVideoPlayFlag {

    private CardVideoPlayFlag() {
    }

    /** True if the flag bits are all set in flags. */
    public static boolean has(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
