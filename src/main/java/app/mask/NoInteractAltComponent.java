/*
 * Reports every event on this mask layer to the listener under id 21 and acts only on close (1),
 * calling the base onClose hook, which does nothing here; other events are only reported.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;

/**
 * 无交互弹层2
 */
public class NoInteractAltComponent extends BaseMaskLayerComponent {

    public NoInteractAltComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void onInteractChanged(int eventType) {
        if (listener != null) {
            listener.onComponentClickEvent(21, eventType);
        }

        switch (eventType) {
            case 1:
                onClose();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
