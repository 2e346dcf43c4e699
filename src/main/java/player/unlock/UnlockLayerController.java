package player.unlock;

import android.os.Bundle;

/**
 * The unlock layer's presenter, as the layer reports to it: the user's choices on the layer, and
 * the buy info to show again.
 */
public interface UnlockLayerController {

    void notifyInteractChanged(int state);

    void notifyInteractEvent(int what, Bundle args);

    void refreshBuyInfo();
}
