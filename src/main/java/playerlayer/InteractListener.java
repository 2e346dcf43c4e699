/*
 * Callback for layer interactions, with or without a Bundle payload.
 */
package playerlayer;

import android.os.Bundle;

public interface InteractListener {
    public void onInteract(int type);

    public void onInteractWithData(int type, Bundle data);

    int getInteractType();
}
