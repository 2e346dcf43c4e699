/*
 * Behaves like NoInteractAltComponent: every event is reported under id 21 rather than 7, the type
 * it is cached under in MaskLayerManager. Only close (1) is handled, through the base onClose,
 * which does nothing.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;

/**
 * 无交互弹层
 */
public class NoInteractComponent extends BaseMaskLayerComponent {

    public NoInteractComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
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
