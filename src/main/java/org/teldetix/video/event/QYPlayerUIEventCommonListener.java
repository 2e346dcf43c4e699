package org.teldetix.video.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerToPaymentInterfaceParams;
import org.teldetix.video.player.RequestParam;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/**
 * What the cards of the player page ask the player page to do: play or pause, open payment and
 * login, and act on the ads shown in the cards.
 */
public interface QYPlayerUIEventCommonListener {

    /** Plays the given video; {@code playSource} tells where the play was started from. */
    void doPlay(PlayData playData, int playSource);

    /** Pauses ({@code true}) or resumes ({@code false}) the video. */
    void doPauseOrStart(boolean pause, RequestParam requestParam);

    void doLogin(String rpage, String block, String rseat);

    void doPurchaseEducationPlan(PlayerToPaymentInterfaceParams params);

    void gotoPaymentInterfaceForVipExpirationReminder(PlayerToPaymentInterfaceParams params);

    // ---- ads shown in the cards ----
    void doStartADiShow(PriveMex priveMex, String source);

    void doBuyMovieTicket(PriveMex priveMex);

    void doShowMovieDetail(PriveMex priveMex);

    void doBuyVipFromBannerAD(PriveMex priveMex);

    void doJumpByRegistration(PriveMex priveMex, int hashCode);

    void doStartBannerADDownload(CupidToAppStoreParams params);

    void doStartADAPPDetail(CupidToAppStoreParams params);

    void doSendADBannerShowPingback();

    void doSendPortraitADShowPingback();
}
