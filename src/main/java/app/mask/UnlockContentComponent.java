/*
 * Unlocks the paywalled album in two ways, by content or by diamonds, after reporting the click to
 * the listener with group 28. Each way resumes playback on the controller and then records the
 * album as unlocked under its own key through UnlockedContentUtil; component id 1 closes the mask.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.util.RequestParamFactory;

import player.core.PlayerModel;
import app.diamond.UnlockedContentUtil;

/**
 * Unlock Content Component - Handles content unlocking
 */
public class UnlockContentComponent extends BaseMaskLayerComponent {

    public UnlockContentComponent(Context context, PlayerModel playerController,
                                   IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public void onInteractChanged(int componentId) {
        IMaskLayerComponentListener listener = this.listener;
        if (listener != null){
            listener.onComponentClickEvent(28,componentId);
        }
        switch (componentId) {
            case 47 :
                unlockWithContent();
                break;
            case 48:
                unlockWithDiamond();
                break;
            case 1 :
                onClose();
                break;
            default:break;
        }
    }

    /**
     * Does nothing without a controller. Otherwise it passes 28 to setSpeed, unmutes, starts with
     * a user request parameter and only then records the unlock under the content key.
     */
    private void unlockWithContent() {
        if (playerController == null) return;
        playerController.setSpeed(28);
        playerController.setMute(false);
        playerController.start(RequestParamFactory.userRequestParam());
        UnlockedContentUtil.unlockAlbum(playerController.getCurrentPlayerInfo(), "unlocked_content_uid_aid");
    }

    /**
     * Same steps as unlockWithContent, but passes 29 to setSpeed and records the unlock under the
     * diamond key.
     */
    private void unlockWithDiamond() {
        if (playerController == null) return;
        playerController.setSpeed(29);
        playerController.setMute(false);
        playerController.start(RequestParamFactory.userRequestParam());
        UnlockedContentUtil.unlockAlbum(playerController.getCurrentPlayerInfo(), "unlocked_diamond_content_uid_aid");
    }
}
