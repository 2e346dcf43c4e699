/*
 * Mask layer that forwards every interaction to the listener under tag 11, with no handling of its
 * own, and never reports interacting with the main video.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;

public class InteractMaskComponent extends BaseMaskLayerComponent {
    public InteractMaskComponent(final Context context, PlayerModel playerController, IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public void onInteractChanged(int event) {
        if (null != listener)
            listener.onComponentClickEvent(11, event);
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
