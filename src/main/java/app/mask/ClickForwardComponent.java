/*
 * Reports each click to the listener with group 8, and closes the mask for component id 1; every
 * other id is only reported.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;

/**
 * Click Forward Component - Handles click event forwarding
 */
public class ClickForwardComponent extends BaseMaskLayerComponent {

    public ClickForwardComponent(Context context, PlayerModel playerController,
                                  IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public void onInteractChanged(int componentId) {
        IMaskLayerComponentListener listener = this.listener;
        if (listener != null){
            listener.onComponentClickEvent(8,componentId);
        }
        switch (componentId) {
            case 1 :
                onClose();
                break;
            default:break;
        }
    }
}
