package com.iqiyi.videoview.data;

public class NetworkTipRepository implements INetworkTipRepository {

    private boolean needShowNetLayerTip = true;
    private boolean needIgnoreMobileStatus;

    @Override
    public void setNeedShowNetLayerTip(boolean need) {
        needShowNetLayerTip = need;
    }

    @Override
    public void setNeedIgnoreMobileStatus(boolean ignore) {
        needIgnoreMobileStatus = ignore;
    }
}
