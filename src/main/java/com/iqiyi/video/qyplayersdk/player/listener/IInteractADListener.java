package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Interactive (IVG) ad events.
 */
public interface IInteractADListener {
    void onIVGAdShow(String adId);
    void onIVGAdVideoChanged(String fileUrl);
    void onIVGAdProgressChanged(String fileUrl, long currentTimeMills);
    void onIVGAdPlayEnd();
    int onIVGSeekTo(int position);
}
