/*
 * Contract for fetching, caching, clearing and cancelling a video's purchase info, plus a hook for
 * when trial watching ends and a release step.
 */
package com.iqiyi.video.qyplayersdk.contentbuy;

import androidx.annotation.Nullable;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface IContentBuy
{
    void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack);

    BuyInfo getBuyInfo();

    void clearBuyInfo();

    void onTrialWatchingEnd();

    /**
     * 取消请求
     */
    void cancelRequest();

    void release();
}
