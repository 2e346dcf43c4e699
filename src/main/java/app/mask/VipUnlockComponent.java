/*
 * Handles VIP paywall events for the current episode. Event 36 either shows an unlock dialog to a
 * VIP user on an unlockable episode or opens the single-episode cashier, and event 18 opens the
 * gold VIP cashier with ids taken from the event bundle. Clicks are reported with group 8, and
 * component id 1 closes the mask.
 */
package app.mask;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.StringResIds;

import app.dialog.CommonDialog;
import app.player.bridge.PlayerPayHelper;
import player.core.PlayerModel;
import vip.VipStatus;

/**
 * VIP Unlock Component - Handles VIP content unlocking
 */
public class VipUnlockComponent extends BaseMaskLayerComponent {

    public VipUnlockComponent(Context context, PlayerModel playerController,
                               IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }

    @Override
    public void onInteractEvent(int eventType, Bundle extra) {
        // Event 18 is skipped when extra is null, while event 36 passes extra on unchecked, so it
        // must be non-null there.
        switch (eventType) {
            case 36 :
                handleEpisodeUnlock(extra);
                break;
            case 18:
                if (extra != null) {
                    String tvId = PlayerInfoUtils.getTvId(playerController.getCurrentPlayerInfo());
                    String dramaId = extra.getString("pid");
                    String time = extra.getString("fc");
                    String token = extra.getString("serviceCode");
                    // The current tv id is passed in the parameter named aid, together with the
                    // bundle's pid, serviceCode and fc values.
                    reportVipUnlock(tvId, dramaId, token, time);
                }
                break;
        }
    }

    @Override
    public void onInteractChanged(int componentId) {
        IMaskLayerComponentListener listener = this.listener;
        if (listener != null){
            listener.onComponentClickEvent(8,componentId);
        }
        switch (componentId) {
            case 1 : {
                onClose();
            }
            break;
        }
    }

    private void reportVipUnlock(String aid, String dramaId, String token, String time) {
        // The fixed "P-VIP-0001" is passed between the token and the time argument.
        PlayerPayHelper.openGoldVipWithArgs(aid, dramaId, token, "P-VIP-0001", time);
    }

    /**
     * Missing int keys read as 0 from the Bundle, so the dialog appears only when subType and
     * episodeUnLockable are both 1 and the user is a VIP; every other case opens the single
     * cashier with the tv id, pid, "0", "0" and fc.
     */
    private void handleEpisodeUnlock(Bundle extra) {
        String dramaId = extra.getString("pid");
        String time = extra.getString("fc");
        int subType = extra.getInt("subType");
        int episodeUnLockable = extra.getInt("episodeUnLockable");
        if (subType == 1 && episodeUnLockable == 1 && VipStatus.isVip()) {
            showUnlockDialog();
        }else{
            PlayerPayHelper.openNewSingleCashier(PlayerInfoUtils.getTvId(playerController.getCurrentPlayerInfo()), dramaId, "0", "0", time);
        }
    }

    /**
     * Without an activity nothing is shown. The positive button gets a null click listener, so the
     * dialog offers no action beyond its message.
     */
    private void showUnlockDialog() {
        if (activity != null) {
            Resources resources = this.activity.getResources();
            CommonDialog dialog = (CommonDialog) new CommonDialog.Builder(this.activity).setTitle(resources.getString(StringResIds.unlockDialogTitle)).setMessage(resources.getString(StringResIds.unlockDialogMessage)).setPositiveButton(resources.getString(StringResIds.unlockDialogConfirm), null).create();
            dialog.show();
        }
    }
}
