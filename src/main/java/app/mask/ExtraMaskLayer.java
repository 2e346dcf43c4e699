/*
 * Mask layer that says it does not interact with the main video and reports each interaction code
 * to the listener as event 23.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;

public class ExtraMaskLayer extends BaseMaskLayerComponent {

    public ExtraMaskLayer(Context context, PlayerModel playerModel, IMaskLayerComponentListener iMaskLayerListener) {
        super(context, playerModel, iMaskLayerListener);
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }

    /**
     * The listener hears the code before the switch acts on it, so for code 1 it is notified
     * before onClose runs.
     */
    @Override
    public void onInteractChanged(int i) {
        if (listener != null) {
            listener.onComponentClickEvent(23, i);
        }
        switch (i) {
            case 1:
                onClose();
                break;
        }

    }
}
