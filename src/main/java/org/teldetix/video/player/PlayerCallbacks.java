package org.teldetix.video.player;

/**
 * Callbacks of the player's requests.
 */
public final class PlayerCallbacks {

    private PlayerCallbacks() {
    }

    /**
     * Result of asking for the play address (m3u8) of a video to cast: success with whatever the
     * request hands on, or failure with its reason. {@link DlanPlayBusiness.M3u8Callback} is one.
     */
    public interface M3u8Callback {
        void onSuccess(Object... cookies);

        void onFailure(String errorInfo);
    }
}
