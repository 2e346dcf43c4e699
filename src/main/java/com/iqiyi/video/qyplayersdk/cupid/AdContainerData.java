package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Describes the container the page keeps for ads beside a portrait video; the page's portrait
 * ad listener fills it in place when the ad side asks. The listeners only pass it on.
 */
public class AdContainerData {
}
