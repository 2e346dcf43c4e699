/*
 * Declares how the player drives its ad view layer, on top of BaseAdView. It covers wiring in a
 * CupidPlayerHost listener, a container and custom or embedded views, and forwarding playback
 * lifecycle signals such as pause, resume, video change, surface size and picture-in-picture. It
 * also covers showing and querying the pre-roll ad, relaying IVG branch callbacks and registering
 * sensors. It holds no logic itself: each behaviour lives in the implementing class, so callers
 * depend only on these signatures.
 */
package com.iqiyi.video.adview.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.roll.RollExtraView;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import player.ad.view.BaseAdView;
import player.data2.ViewLayout;

import java.util.List;

/**
 * Interface of AdView
 */
public interface AdViewController extends BaseAdView {
    void setAdListener(CupidPlayerHost adListener);

    /**
     * 注册自定义视图
     */
    void addCustomView(ViewLayout viewLayout);

    /**
     * 添加到播放视图内嵌视图
     */
    void addEmbeddedView(View embeddedView, RelativeLayout.LayoutParams layoutParams);

    /**
     * 通知广告状态
     */
    void notifyAdStatus(String tag, int adStatus);

    /**
     * 是否广告播放中
     */
    boolean isAdPlaying();

    /**
     * 获取当前广告ID
     */
    String getCurrentAdTvId();

    /**
     * 是否多比例视频广告
     */
    void isMultiProportionVideo(boolean isMultiProportionVideo);

    /**
     * 广告播放恢复
     */
    void resumeAd();

    /**
     * attach ads container.
     */
    void attachAdContainer(ViewGroup container);

    /**
     * 會員狀態改變
     */
    @Override
    void memberStatusChange();

    boolean needInterceptGravity(boolean isGravityEvent);

    void onAdCallbackIVGBranchBegin(String adId, String title);

    void onAdCallbackIVGBranchEnd(String adId, String title);

    void onAdCallbackShowPreAdGuide(int duration);

    void onClickIVGBranch(String adId, boolean isRTL);

    void onIVGShow(boolean b);

    /**
     * 广告暂停
     */
    void onPause();

    void onPreAdEnd();

    void onSurfaceChanged(int w, int h);

    /**
     * 视频切换的时候调用
     */
    void onVideoChanged();

    /**
     * Carries a generic event as an int type and an int value, plus a Bundle for any extra data.
     */
    void postEvent(int eventType, int value, Bundle bundle);

    void preloadIVGVideo(List<String> videoIdList);

    /**
     * The ad arrives in a PriveMex wrapper, the same type getCurrentAd returns, together with a
     * boolean flag for the implementation.
     */
    void showPreAd(PriveMex<PreAD> ad, boolean resumePositionAfterAdFinished);

    void registerSensorListenerIfNeed();

    void setAdMute(boolean mute, boolean isChangeMuteFlag);

    void setVideoResourceMode(int videoResourceMode);

    void switchToPip(boolean isPip);

    void setRollAdListener(RollExtraView rollExtraView);

    void unRegisterSensorListenerIfNeed();

    void updateAdContainerData(AdContainerData adContainerData);

    /**
     * 广告关闭
     */
    void dismissAd();

    PriveMex<PreAD> getCurrentAd();
}
