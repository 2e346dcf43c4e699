/*
 * Callbacks through which a layer queries interaction state and reports interaction events.
 */
package app.masklayer2;

import android.os.Bundle;

public interface MaskLayerListener {
    String getTitle2();

    boolean isInteractMainVideo();

    boolean isCustomVideo();

    int getInteractType();

    void onInteractEvent(int interact_type, Bundle bundle);

    void onInteractChanged(int type);
}
