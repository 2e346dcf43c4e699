package com.iqiyi.video.qyplayersdk.player.listener;

import android.app.Activity;
import android.view.View;
import java.util.Map;

/**
 * Host data the ads need: activity, layers and split screen settings.
 */
public interface IAdCommonParameterFetcher {
    Activity getActivity();
    View getAnchorAdTopLayer();
    boolean isNeedRequestPauseAds();
    default boolean enableAiJump() {
    return false;
}
    default Map<String, String> getAiJumpParamForAd(int screenMode) {
    return null;
}
    default int getSplitType() {
    return 0;
}
    default double splitRatio() {
    return 0;
}
    default boolean isFoldPlayer() {
    return false;
}
}
