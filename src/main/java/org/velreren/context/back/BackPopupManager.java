package org.velreren.context.back;

import android.view.View;

/**
 * The "back to the calling app" pop-up as web pages use it; the pop-up itself is
 * TaldeNexLayerManager's.
 */
public class BackPopupManager {

    private static final BackPopupManager INSTANCE = new BackPopupManager();

    private BackPopupManager() {
    }

    public static BackPopupManager getInstance() {
        return INSTANCE;
    }

    public BackPopupInfo getBackPopupInfo() {
        return TaldeNexLayerManager.getInstance().getBackPopupInfo();
    }

    /** Told of the pop-up's clicks, showing and dismissal. */
    public void setBackPopupCallback(TaldeNexLayerManager.IEventListener callback) {
        TaldeNexLayerManager.getInstance().setEventListener(callback);
    }

    public void showBackPopup(View anchorView) {
        TaldeNexLayerManager.getInstance().showTaldeNexLayer(anchorView);
    }

    public void dismissBackPopup() {
        TaldeNexLayerManager.getInstance().dismissTaldeNexLayer();
    }
}
