/*
 * Single-method callback that receives a PlayerError2 to be shown.
 */
package auth.callback;

import app.player2.PlayerError2;

public interface DataCallback {
    void showError(PlayerError2 errorV2);
}
