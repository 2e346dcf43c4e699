package com.iqiyi.videoview.data;

/** The user's answers to the mobile-network tip of the player. */
public interface INetworkTipRepository {

    void setNeedShowNetLayerTip(boolean need);

    void setNeedIgnoreMobileStatus(boolean ignore);
}
