package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;

/**
 * Component of the short-drama QR pay layer (type 37). Every action is reported to the listener
 * under 37 first (31, a finished payment, makes the player replay there); action 1 also closes.
 */
public class OverlayMaskComponent extends BaseMaskLayerComponent {

    public OverlayMaskComponent(Context context, PlayerModel playerController, IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public void onInteractChanged(int action) {
        if (listener != null) {
            listener.onComponentClickEvent(37, action);
        }
        switch (action) {
            case 1:
                onClose();
                break;
            default:
                break;
        }
    }
}
