package org.velreren.basecard.common.video.utils;

import android.content.Context;

/**
 * The mobile data plan (traffic) state and texts the card video player shows.
 */
public interface IFlowUIUtil {

    String getDataFlowPlayErrorText();

    String getDataFlowUnsupportedText();

    String getFlowOrderPageUrl();

    int getFlowPingbackValue();

    String getFlowUISwitchorText(boolean isIcon);

    boolean hasBuyCPDataFlow();

    boolean hasOrderDataFlow();

    boolean hasShowMobileTrafficTip();

    boolean isCPDataFlowBusinessAvailable();

    boolean isDirectPlayInSomeTimeWithMobileNet();

    boolean isShowControlBuyBtn(Context context);

    boolean isSupportLivePlay();

    void setDirectPlayInSomeTimeWithMobileNet(boolean state);

    void setShowMobileTrafficTip(boolean isShow);

    String showControlBtnText();

    void startRecordPlaytime(Context context);

    void stopRecordPlaytime();
}
