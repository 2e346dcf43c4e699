package auth.callback;

import player.PlayerError;

/**
 * Carries only a failure path; success is not signalled through this interface.
 */
public interface DataCallback {
    void onError(PlayerError playerError);
}
