package com.iqiyi.video.qyplayersdk.player;

import java.util.HashMap;
import org.velreren.android.corejar.model.BuyInfo;
import vip.VipTipInfo;

/**
 * Buy (VIP) layers and tips the player asks its host to show.
 */
public interface IContentBuyListener {
    void showOrHideLayer(int layer, boolean show);
    void showVipTip(VipTipInfo vipTipInfo);
    /** Buy info as the content buy controller has it: shown as the host's VIP tip. */
    default void showVipTip(BuyInfo buyInfo) {
    showVipTip((VipTipInfo) buyInfo);
}
    void showElteRo(int livingType);
    HashMap<String, String> getContentBuyExtendParameter();
    default boolean isTabletDevice() {
    return false;
}
}
