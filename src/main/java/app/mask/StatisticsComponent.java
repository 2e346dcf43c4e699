/*
 * Opens the default VIP cashier when interaction event 45 arrives, and ignores the bundle that
 * comes with it. Clicks are reported to the listener with group 36, and component id 1 closes the
 * mask.
 */
package app.mask;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import player.core.PlayerModel;
import app.browser.VipPayHelper;

/**
 * Statistics Component - Opens the default VIP cashier on request
 */
public class StatisticsComponent extends BaseMaskLayerComponent {

    public StatisticsComponent(Context context, PlayerModel playerController,
                                IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public void onInteractEvent(int eventType, Bundle extra) {
        // Every event type other than 45 is ignored.
        switch (eventType) {
            case 45 :
                reportStatistics(extra);
                break;
        }
    }

    @Override
    public void onInteractChanged(int componentId) {
        IMaskLayerComponentListener listener = this.listener;
        if (listener != null){
            listener.onComponentClickEvent(36,componentId);
        }
        switch (componentId) {
            case 1 :
                onClose();
                break;
            default:break;
        }
    }

    /**
     * The extra bundle is not read; the cashier always opens with an empty argument.
     */
    private void reportStatistics(Bundle extra) {
        VipPayHelper.openPelteTroDefault("");
    }
}
