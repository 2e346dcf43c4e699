package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import java.util.HashMap;

/**
 * Host data for ads over a portrait video.
 */
public interface IAdPortraitVideoListener {
    HashMap<String, String> getPageInfoFormPortraitVideoByAd();
    void getPortraitAdContainerData(AdContainerData data);
    boolean isLandscapeForVertical();
}
