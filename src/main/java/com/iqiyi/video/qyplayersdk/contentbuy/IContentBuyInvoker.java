package com.iqiyi.video.qyplayersdk.contentbuy;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * What the content buy controller asks of the player.
 */
public interface IContentBuyInvoker {
    PlayerInfo getNullablePlayerInfo();
    void showElteRo(int livingType);
    void showVipTip(BuyInfo buyInfo);
}
