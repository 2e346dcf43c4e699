package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;

/**
 * Told when the landscape web page of a common overlay ad is closed.
 */
public interface LandAdWebviewListener {

    void onLandAdWebviewClosed(PriveMex<CommonOverlay> overlayAd);
}
