/*
 * Passes event 19's argument, cast to boolean, to showOrHide after the base class handling. Every
 * other event is only logged, and only when debug logging is on. The method always returns false.
 */
package com.iqiyi.qyplayercardview.cardv3;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;

public class PortraitOutSiteAdCardV3 extends PortraitPlayLogicCardV3 {
    private static final String TAG = "PortraitOutSiteAdCardV3";

    public PortraitOutSiteAdCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }

    @Override
    public void onBuildEnd() {
        super.onBuildEnd();
    }

    @Override
    public boolean onExternalEvent(int what, Object arg1) {
        super.onExternalEvent(what, arg1);
        switch (what) {
            case 19:
                // The cast unboxes arg1, so a null or non-Boolean argument throws here.
                showOrHide((boolean) arg1);
                break;
            default:
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "Unknown event=" + what);
                }
                break;
        }
        return false;
    }

    /**
     * @param show 是否显示
     */
    private void showOrHide(boolean show) {
    }

}
