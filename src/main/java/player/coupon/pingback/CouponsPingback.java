/*
 * Declares the statistics events that the coupon and ad UI can report: coupon clicks, exposures
 * and interactions, ad play, buffer and info events, upgrade prompts and a delay event. Each
 * method builds and sends one event. CouponsPingbackSender is the implementation.
 */
package player.coupon.pingback;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import ads.AdInfo;

public interface CouponsPingback {

    void sendCouponsPingback(CouponsData couponsData, boolean vipType);

    void sendAdBufferPingback(boolean vipType);

    void sendLongyuanPingback(AdInfo adInfo, boolean rpage);

    void sendAdPingback(AdInfo adInfo, boolean vipType);

    void sendCouponsInteractPingback(CouponsData couponsData, boolean vipType);

    void sendUpgradeClickPingback(boolean vipType);

    void sendUpgradeDetailPingback(boolean rpage, int source);

    void sendInteractPingback(CouponsData couponsData, boolean fullScreen);

    void sendCouponsExposurePingback(CouponsData couponsData, boolean fullScreen);

    void sendHalfPlayPingback(boolean rpage);

    /**
     * CouponsPingbackSender implements this as a no-op.
     */
    void onClose();

    void sendAdInfoPingback(String sc1, String sqpid, String aid);

    void sendUpgradeJyPingback(boolean link, boolean dialog, int idx);

    void sendDelayPingback();

    void sendAdPlayPingback(AdInfo adInfo, boolean fullScreen, PlayerApi playerApi);
}
