/*
 * Gives callers one static entry point for reporting player and detail-page events as pingbacks.
 * Nearly every method passes its arguments, unchanged and in the same order, to a static method on
 * StatisticOnPortrait or StatisticOnPlayer. A few methods do the work here instead. They build a
 * HashMap of string parameters and send it through the PlayerPingbackController instance as a
 * LONGYUAN or LONGYUAN_ALT url type, or they call that controller's sendLongyuanPingbackNew
 * directly. The class holds no fields; onInitPingbackImpl is the one method that hands an adapter
 * to PlayerPingbackController, through its static setPingbackImpl.
 */
package org.teldetix.video.statistic;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

import java.util.HashMap;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.constants.VIDEO_TYPE;

@Deprecated
public class StatisticsAnchorTool {
    /**
     * Installs the adapter through the static PlayerPingbackController.setPingbackImpl rather than
     * through getInstance(), which is the path every other send in this class takes; the argument
     * is passed on with no null check here.
     */
    public static void onInitPingbackImpl(AbstractPingbackAdapter impl) {
        PlayerPingbackController.setPingbackImpl(impl);
    }

    /**
     * Portrait and landscape page shows go to two separate StatisticOnPortrait methods, and the
     * is_hot flag is the only value either one receives from here.
     */
    public static void onStatisticsShowPortrait(boolean is_hot) {
        StatisticOnPortrait.onLongyuanShowPortraitPage(is_hot);
    }

    public static void onStatisticsShowLand(boolean is_hot) {
        StatisticOnPortrait.onLongyuanShowLandPage(is_hot);
    }

    /**
     * Both the rseat string and the card index go through untouched; nothing here checks that
     * index is non-negative or that rseat is non-empty.
     */
    public static void onStatisticsShowFeedVideoShow(String rseat, int index) {
        StatisticOnPortrait.onLongyuanVideoShowCard(rseat, index);
    }

    public static void onStatisticsShowVoiceCard(String rseat) {
        StatisticOnPortrait.onLongyuanVoiceCardShow(rseat);
    }

    public static void onStatisticsShowPublishCard(String rseat) {
        StatisticOnPortrait.onLongyuanShowPublishCard(rseat);
    }

    public static void onStatisticsRefreshFeedDetail() {
        StatisticOnPortrait.onLongyuanRefreshDetail();
    }

    /**
     * position is a String here, not an int as in the index-taking card report above, and it is
     * forwarded in second place after rseat.
     */
    public static void onStatisticsVoiceClick(String rseat, String position) {
        StatisticOnPortrait.onLongyuanClickVoiceClick(rseat, position);
    }

    public static void onStatisticsClickLandPaopao() {
        StatisticOnPortrait.onLongyuanLandPaopaoIconClick();
    }

    public static void onStatisticsClickFeedPicPanel(String rseat) {
        StatisticOnPortrait.onLongyuanPicPanelClick(rseat);
    }

    public static void onStatisticsShowPaopaoGuide() {
        StatisticOnPortrait.onLongyuanDetailCircleShow();
    }

    /**
     * The caller's map is handed on as the same object, and this method adds no keys such as "t"
     * or "rpage", unlike onLongyuanFeedOrTopicShareClick further down, which builds its own map.
     */
    public static void onStatisticsNewPingbackClickNativeEpisodeItem(HashMap<String, String> params) {
        StatisticOnPortrait.onLongyuanNewPingbackOutSiteLandPlayClick(params);
    }

    /**
     * Same parameter shape as the click report above, but it reaches the Show variant of the
     * out-site land play report instead of the Click one.
     */
    public static void onStatisticsNewPingbackNativeLandPlay(HashMap<String, String> params) {
        StatisticOnPortrait.onLongyuanNewPingbackOutSiteLandPlayShow(params);
    }

    public static void onStatisticsShowLandPaopao() {
        StatisticOnPortrait.onLongyuanShowLandPaopao();
    }

    /**
     * The four strings rpage, block, rseat and r are forwarded in that same order; since all are
     * Strings, swapping two at a call site still compiles.
     */
    public static void onLongyuanShowFeedCircle(String rpage, String block, String rseat, String r) {
        StatisticOnPortrait.onLongyuanShowFeedCircle(rpage, block, rseat, r);
    }

    /**
     * The target is spelled onLongyuanShowRelateCirle; a rename there has to be matched here.
     */
    public static void onLongyuanShowFeedRelateCircle(String rpage, String block, String rseat, String r) {
        StatisticOnPortrait.onLongyuanShowRelateCirle(rpage, block, rseat, r);
    }

    /**
     * The portrait variant takes page, seat and block from the caller, while the landscape variant
     * below passes only isFused.
     */
    public static void onStatisticShowVideoPortrait(String rpage, String rseat, String block, boolean isFused) {
        StatisticOnPlayer.onLongyuanShowVideo(rpage, rseat, block, isFused);
    }

    public static void onStatisticShowVideoLand(boolean isFused) {
        StatisticOnPlayer.onLongyuanShowVideoLand(isFused);
    }

    public static void onStatisticsClickLandMore() {
        StatisticOnPlayer.onLongyuanClickLandMore();
    }

    public static void onStatisticShowLandMore() {
        StatisticOnPlayer.onLongyuanLandMoreShow();
    }

    public static void onStatisticShowControl(String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanControlShow(rpage, rseat, block);
    }

    /**
     * Same three strings as onStatisticShowControl, with isFused placed first to match the
     * target's parameter order.
     */
    public static void onStatisticShowControlLand(boolean isFused, String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanControlLandShow(isFused, rpage, rseat, block);
    }

    public static void onStatisticsClickChangeToLandButton() {
        StatisticOnPlayer.onLongyuanChangetoLand();
    }

    /**
     * Unlike most methods here, this name matches its target exactly, with no onStatistics prefix.
     */
    public static void segmentVideoChangetoLand() {
        StatisticOnPlayer.segmentVideoChangetoLand();
    }

    /**
     * Shares both arguments with the cancel variant below; livePageType is an int passed through
     * with no range check.
     */
    public static void onStatistcClickLiveAddReserveButton(boolean isFromFullScreen, int livePageType) {
        StatisticOnPlayer.onLongyuanClickLiveAddReserveButton(isFromFullScreen, livePageType);
    }

    public static void onStatistcClickLiveCancelReserveButton(boolean isFromFullScreen, int livePageType) {
        StatisticOnPlayer.onLongyuanClickLiveCancelReserveButton(isFromFullScreen, livePageType);
    }

    /**
     * These two live-page item clicks go to StatisticOnPortrait, although the methods just before
     * and after them use StatisticOnPlayer; all four arguments keep their order.
     */
    public static void onStatisticsClickPortraitLiveHotRecommendedItem(boolean isFromPortrait, String pageType, int livePageType, int index) {
        StatisticOnPortrait.onLongyuanClickPortraitLiveHotRecommendedItem(isFromPortrait, pageType, livePageType, index);
    }

    public static void onStatisticsClickPortraitUgcLiveTaVideoItem(boolean isFromPortrait, String pageType, int livePageType, int index) {
        StatisticOnPortrait.onLongyuanClickPortraitUgcLiveTaVideoItem(isFromPortrait, pageType, livePageType, index);
    }

    public static void onClickLandMovieScoreIcon() {
        StatisticOnPlayer.onClickLandMovieScoreIcon();
    }

    public static void onClickLandMovieRatingClose(String rseat) {
        StatisticOnPlayer.onClickLandMovieRatingClose(rseat);
    }

    public static void onShowMovieRatingEntrance() {
        StatisticOnPlayer.onShowMovieRatingEntrance();
    }

    public static void onClickMovieRatingEntrance(boolean isFromFullScreen) {
        StatisticOnPlayer.onClickMovieRatingEntrance(isFromFullScreen);
    }

    public static void onClickMovieRatingClose() {
        StatisticOnPlayer.onClickMovieRatingClose();
    }

    public static void onClickMovieRatingSubmit() {
        StatisticOnPlayer.onClickMovieRatingSubmit();
    }

    /**
     * ratingScore is forwarded as an int with no bounds check here, and the three r-prefixed
     * strings follow in the order ritem, rkey, rtype.
     */
    public static void onClickMovieRatingSubmitRecommend(boolean isFullscreen, int ratingScore, String ritem, String rkey, String rtype) {
        StatisticOnPlayer.onClickMovieRatingSubmitRecommend(isFullscreen, ratingScore, ritem, rkey, rtype);
    }

    /**
     * The landscape submit puts userid and movieid ahead of the fields used by
     * onClickMovieRatingSubmitRecommend and has no full-screen flag.
     */
    public static void onClickLandMovieRatingSubmit(String userid, String movieid, int ratingScore, String ritem, String rkey, String rtype) {
        StatisticOnPlayer.onClickLandMovieRatingSubmit(userid, movieid, ratingScore, ritem, rkey, rtype);
    }

    /**
     * The click and show reports differ in their second argument: the click carries an int
     * topicId, the show a String tabId.
     */
    public static void onStatisticsClickFlowOrder(boolean isInLandscape, int topicId) {
        StatisticOnPlayer.onStatisticsClickFlowOrder(isInLandscape, topicId);
    }

    public static void onStatisticsFlowOrderShow(boolean isLandScape, String tabId) {
        StatisticOnPlayer.onLongyuanFlowOrderShow(isLandScape, tabId);
    }

    /**
     * The episode-panel reports from here to onStatisticsClickPanelOldProgramTab go to
     * StatisticOnPortrait; the versions with a landscape flag pass isLandScape before topicId.
     */
    public static void onStatisticsClickEpisodeNumber() {
        StatisticOnPortrait.onLongyuanClickEpisodeNumber();
    }

    public static void onStatisticsClickEpisodeNumberRightLandscapeEpisode(int topicId) {
        StatisticOnPortrait.onLongyuanClickEpisodeNumberRightLandscapeEpisode(topicId);
    }

    public static void onStatisticsSlipLeftEpisodePanel(boolean isLandScape, int topicId) {
        StatisticOnPortrait.onLongyuanSlipLeftEpisodePanel(isLandScape, topicId);
    }

    public static void onStatisticsSlipLeftPortraitEpisode(boolean isLandScape, int topicId) {
        StatisticOnPortrait.onLongyuanSlipLeftPortraitEpisode(isLandScape, topicId);
    }

    public static void onStatisticsSlipUpRightLandscapeEpisode(int topicId) {
        StatisticOnPortrait.onLongyuanSlipUpRightLandscapeEpisode(topicId);
    }

    public static void onStatisticsClickPanelEpisodeTab(boolean isLandScape, int topicId) {
        StatisticOnPortrait.onLongyuanClickPanelEpisodeTab(isLandScape, topicId);
    }

    public static void onStatisticsClickPanelOldProgramTab(boolean isLandScape, int topicId) {
        StatisticOnPortrait.onLongyuanClickPanelOldProgramTab(isLandScape, topicId);
    }

    /**
     * Takes the same userid and movieid as onClickLandMovieRatingSubmit but only ritem and rkey,
     * with no rtype or score.
     */
    public static void onShowLandMovieRatingEntrance(String userid, String movieid, String ritem, String rkey) {
        StatisticOnPlayer.onShowLandMovieRatingEntrance(userid, movieid, ritem, rkey);
    }

    /**
     * type is an int passed through as is; onSegmentVideoClick below takes the same int type plus
     * three strings.
     */
    public static void onSegmentVideoEndShow(boolean isLand, int type) {
        StatisticOnPlayer.onSegmentVideoEndShow(isLand, type);
    }

    /**
     * newVideoType and mVideoType are both plain strings and are forwarded in that order, before
     * block.
     */
    public static void onSegmentVideoClick(int type, String newVideoType, String mVideoType, String block) {
        StatisticOnPlayer.onSegmentVideoClick(type, newVideoType, mVideoType, block);
    }

    /**
     * The four quality-specific rate clicks from here to the 720P one each take isHorizontal, tvId
     * and an int rate and forward them in order; the Bendi variant below takes a channel id
     * instead.
     */
    public static void onStatisticsClickLandscapeRateJisu(boolean isHorizontal, String tvId, int rate) {
        StatisticOnPlayer.onLongyuanClickLandscapeRateJisu(isHorizontal, tvId, rate);
    }

    public static void onStatisticsClickLandscapeRateLiuchang(boolean isHorizontal, String tvId, int rate) {
        StatisticOnPlayer.onLongyuanClickLandscapeRateLiuchang(isHorizontal, tvId, rate);
    }

    public static void onStatisticsClickLandscapeRateGaoqing(boolean isHorizontal, String tvId, int rate) {
        StatisticOnPlayer.onLongyuanClickLandscapeRateGaoqing(isHorizontal, tvId, rate);
    }

    public static void onStatisticsClickLandscapeRateChaoqing720P(boolean isHorizontal, String tvId, int rate) {
        StatisticOnPlayer.onLongyuanClickLandscapeRateChaoqing720P(isHorizontal, tvId, rate);
    }

    public static void onStatisticsClickLandscapeRateBendi(boolean isHorizontal, int channelId) {
        StatisticOnPlayer.onLongyuanClickLandscapeRateBendi(isHorizontal, channelId);
    }

    /**
     * The auto-rate click carries only tvId, and its tip-click and tip-show companions carry
     * nothing.
     */
    public static void onStatisticsClickLandscapeAutoRate(String tvId) {
        StatisticOnPlayer.onStatisticsClickLandscapeAutoRate(tvId);
    }

    public static void onStatisticsClickLandscapeAutoRateTip() {
        StatisticOnPlayer.onStatisticsClickLandscapeAutoRateTip();
    }

    public static void onStatisticShowKadunAutoRateTip() {
        StatisticOnPlayer.onStatisticShowKadunAutoRateTip();
    }

    /**
     * isAutoToastShow is the second flag and is forwarded after isAudio; the click companion below
     * passes only isAudio.
     */
    public static void onStatisticNetDataSizeShow(boolean isAudio, boolean isAutoToastShow) {
        StatisticOnPlayer.onStatisticNetDataSizeShow(isAudio, isAutoToastShow);
    }

    public static void onStatisticNetDataSizeClickPlay(boolean isAudio) {
        StatisticOnPlayer.onStatisticNetDataSizeClickPlay(isAudio);
    }

    public static void onStatisticAudioWifiToMobileContinuePlay(boolean isAudioMode) {
        StatisticOnPlayer.onStatisticAudioWifiToMobileContinuePlay(isAudioMode);
    }

    /**
     * This method and the next begin with a capital O but forward to lower-case onLongyuan methods
     * on StatisticOnPortrait, so a search by one casing misses the other.
     */
    public static void OnLongyuanShowTopicEntranceFeed() {
        StatisticOnPortrait.onLongyuanShowTopicEntranceFeed();
    }

    public static void OnLongyuanClickTopicEntranceFeed() {
        StatisticOnPortrait.onLongyuanClickTopicEntranceFeed();
    }

    /**
     * session is forwarded as the last of four strings, after plistId and plistName.
     */
    public static void OnLongyuanShowTopicEntranceNew(String rseat, String plistId, String plistName, String session) {
        StatisticOnPortrait.onLongyuanShowTopicEntranceNew(rseat, plistId, plistName, session);
    }

    /**
     * area sits between rseat and plistId both here and in the target call; because all four are
     * Strings, a swapped order compiles without error, so the order must be kept by hand.
     */
    public static void onLongyuanNewClickTopicItem(String rseat, String area, String plistId, String plistName) {
        StatisticOnPortrait.onLongyuanClickNewTopicEntranceFeed(rseat, area, plistId, plistName);
    }

    /**
     * Builds the parameter map here instead of delegating. Seven entries go in: a fixed "t" of
     * "20" plus the six arguments under the keys rpage, rseat, c1, qpid, aid and feedid. HashMap
     * stores a null argument as a null value rather than skipping the key.
     */
    public static void onLongyuanFeedOrTopicShareClick(String c1, String qpid, String aid, String feedId, String rpage, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", rpage);
        params.put("rseat", rseat);
        params.put("c1", c1);
        params.put("qpid", qpid);
        params.put("aid", aid);
        // The key is lower-case feedid, although the parameter is named feedId.
        params.put("feedid", feedId);
        // Sent as the LONGYUAN_ALT url type through the controller instance; each call allocates a
        // fresh map, so nothing carries over between calls.
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Every VIP-give method from here to onShowVipGiveNetworkErrorPingback forwards to the
     * StatisticOnPlayer method of the same name, and only the QuDao item click carries an
     * argument.
     */
    public static void onClickVipGiveIconPingback() {
        StatisticOnPlayer.onClickVipGiveIconPingback();
    }

    public static void onShowVipGiveIconPingback() {
        StatisticOnPlayer.onShowVipGiveIconPingback();
    }

    public static void onClickVipGiveTabPingback() {
        StatisticOnPlayer.onClickVipGiveTabPingback();
    }

    public static void onShowVipGiveTabPingback() {
        StatisticOnPlayer.onShowVipGiveTabPingback();
    }

    /**
     * type is an int forwarded as is; nothing here limits its range.
     */
    public static void onClickVipGiveQuDaoItemPingback(int type) {
        StatisticOnPlayer.onClickVipGiveQuDaoItemPingback(type);
    }

    public static void onClickVipGiveDialogBuyVipPingback() {
        StatisticOnPlayer.onClickVipGiveDialogBuyVipPingback();
    }

    public static void onClickVipGiveDialogLoginOrBuyPingback() {
        StatisticOnPlayer.onClickVipGiveDialogLoginOrBuyPingback();
    }

    public static void onShowVipGiveBuyVideoPingback() {
        StatisticOnPlayer.onShowVipGiveBuyVideoPingback();
    }

    public static void onClickVipGiveBuyVideoPingback() {
        StatisticOnPlayer.onClickVipGiveBuyVideoPingback();
    }

    public static void onClickVipGiveBuyVipPingback() {
        StatisticOnPlayer.onClickVipGiveBuyVipPingback();
    }

    public static void onClickVipGiveCloseIconPingback() {
        StatisticOnPlayer.onClickVipGiveCloseIconPingback();
    }

    public static void onShowVipGiveUnloginPingback() {
        StatisticOnPlayer.onShowVipGiveUnloginPingback();
    }

    public static void onClickVipGiveUnloginCancelBtnPingback() {
        StatisticOnPlayer.onClickVipGiveUnloginCancelBtnPingback();
    }

    public static void onShowVipGiveUsingCouponPingback() {
        StatisticOnPlayer.onShowVipGiveUsingCouponPingback();
    }

    public static void onClickVipGiveUsingCouponPingback() {
        StatisticOnPlayer.onClickVipGiveUsingCouponPingback();
    }

    public static void onClickVipGiveTipsBuyVideoPingback() {
        StatisticOnPlayer.onClickVipGiveTipsBuyVideoPingback();
    }

    public static void onClickVipGiveTipsUsingCouponPingback() {
        StatisticOnPlayer.onClickVipGiveTipsUsingCouponPingback();
    }

    public static void onShowVipGiveTipsConsumePingback() {
        StatisticOnPlayer.onShowVipGiveTipsConsumePingback();
    }

    public static void onClickVipGiveTipsConsumePingback() {
        StatisticOnPlayer.onClickVipGiveTipsConsumePingback();
    }

    public static void onShowVipGiveTipsNoConsumePingback() {
        StatisticOnPlayer.onShowVipGiveTipsNoConsumePingback();
    }

    public static void onClickVipGiveTipsNoConsumePingback() {
        StatisticOnPlayer.onClickVipGiveTipsNoConsumePingback();
    }

    public static void onClickVipGiveNoSendTimesCancelBtnPingback() {
        StatisticOnPlayer.onClickVipGiveNoSendTimesCancelBtnPingback();
    }

    public static void onShowVipGiveNoSendTimesPingback() {
        StatisticOnPlayer.onShowVipGiveNoSendTimesPingback();
    }

    public static void onShowVipGiveNetworkErrorPingback() {
        StatisticOnPlayer.onShowVipGiveNetworkErrorPingback();
    }

    /**
     * From here on many land-mode reports are renamed on the way through; for example,
     * onStatisticLandEpisodeClick reaches onLongyuanLandEpisodeButtonClick, so find a target by
     * the call, not by this method's name.
     */
    public static void onStatisticLandEpisodeShow() {
        StatisticOnPlayer.onLongyuanLandEpisodeShow();
    }

    public static void onStatisticLandEpisodeClick() {
        StatisticOnPlayer.onLongyuanLandEpisodeButtonClick();
    }

    /**
     * The bitstream show and the rate-button click both pass only the tvid string.
     */
    public static void onStatisticLandBitstreamShow(String tvid) {
        StatisticOnPlayer.onLongyuanLandBitstreamUiShow(tvid);
    }

    public static void onStatisticLandRateClick(String tvid) {
        StatisticOnPlayer.onLongyuanRateButtonClick(tvid);
    }

    public static void onStatisticLandRatePanelHdrShow() {
        StatisticOnPlayer.onStatisticLandRatePanelHdrShow();
    }

    public static void onStatisticLandPauseOrPlay() {
        StatisticOnPlayer.onLongyuanLandPauseOrPlayClick();
    }

    public static void onStatisticLandLockScreenClick() {
        StatisticOnPlayer.onLongyuanLockButtonClick();
    }

    /**
     * Each of the four player-size clicks (50, 75, 100 and Full) maps to its own no-argument
     * StatisticOnPlayer method, so no size value travels as data.
     */
    public static void onStatisticonLandSettingPlayerSize50Click() {
        StatisticOnPlayer.onLongyuanLandSettingPlayerSize50Click();
    }

    public static void onStatisticonLandSettingPlayerSize75Click() {
        StatisticOnPlayer.onLongyuanLandSettingPlayerSize75Click();
    }

    public static void onStatisticonLandSettingPlayerSize100Click() {
        StatisticOnPlayer.onLongyuanLandSettingPlayerSize100Click();
    }

    public static void onStatisticonLandSettingPlayerSizeFullClick() {
        StatisticOnPlayer.onLongyuanLandSettingPlayerSizeFullClick();
    }

    public static void onStatisticonLandSettingPlayerJumpClick() {
        StatisticOnPlayer.onLongyuanLandSettingPlayerJumpClick();
    }

    public static void onStatisticLandSettingPlayerSubtitleClick() {
        StatisticOnPlayer.onLongyuanLandSettingPlayerSubtitleClick();
    }

    public static void onStatisticLandAudioTrackShow() {
        StatisticOnPlayer.onLongyuanLandAudioTrackUiShow();
    }

    public static void onStatisticLandPlayerAudioTrackClick() {
        StatisticOnPlayer.onLongyuanLandPlayerAudioTrackClick();
    }

    /**
     * The isLandPland flag, spelled as it stands, is the only argument for both the Dolby download
     * show and click.
     */
    public static void onStatisticLandDownloadPlayerClickDolby(boolean isLandPland) {
        StatisticOnPlayer.onLongyuanLandDownloadPlayerClickDolby(isLandPland);
    }

    public static void onStatisticLandDownloadPlayerShowDolby(boolean isLandPland) {
        StatisticOnPlayer.onLongyuanLandDownloadPlayerShowDolby(isLandPland);
    }

    public static void onStatisticLandNextButtonClick() {
        StatisticOnPlayer.onLongyuanNextButtonClick();
    }

    /**
     * isLandPlan here and in the next few methods is passed straight through as the sole argument.
     */
    public static void onStatisticNextTipButtonClick(boolean isLandPlan) {
        StatisticOnPlayer.onLongyuanNextTipButtonClick(isLandPlan);
    }

    public static void onStatisticRateTipCloseClick(boolean isLandPlan) {
        StatisticOnPlayer.onLongyuanClickRateTipClose(isLandPlan);
    }

    /**
     * The portrait tip show takes rpage, rseat and block, while the landscape one below takes
     * none.
     */
    public static void onStatisticShowTip(String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanTipShowPortrait(rpage, rseat, block);
    }

    public static void onStatisticShowTipLand() {
        StatisticOnPlayer.onLongyuanTipShowLand();
    }

    /**
     * The rate, subtitle and language tip shows call methods spelled onLandyuanTipShow on
     * StatisticOnPlayer, and each passes only its flag.
     */
    public static void onStatisticShowTipRate(boolean isLandPlan) {
        StatisticOnPlayer.onLandyuanTipShowRate(isLandPlan);
    }

    public static void onStatisticShowTipSubtitle(boolean isLandPlan) {
        StatisticOnPlayer.onLandyuanTipShowSubtitle(isLandPlan);
    }

    public static void onStatisticShowTipLanguage(boolean isLandPlan) {
        StatisticOnPlayer.onLandyuanTipShowLanguage(isLandPlan);
    }

    public static void onOfflineToastShow(String rseat) {
        StatisticOnPlayer.onOfflineToastShow(rseat);
    }

    /**
     * Starts with a capital O and forwards to onLongyuanSaveVIPPreAdTimeTipsShow, where "AD"
     * becomes "Ad".
     */
    public static void OnSaveVIPPreADTimeTipsShow() {
        StatisticOnPlayer.onLongyuanSaveVIPPreAdTimeTipsShow();
    }

    /**
     * The five buy-info panel clicks share the signature (isFullScreen, channelId) and keep their
     * names on StatisticOnPlayer.
     */
    public static void onStatisticBuyinfoPanelBuyVipClick(boolean isFullScreen, int channelId) {
        StatisticOnPlayer.onStatisticBuyinfoPanelBuyVipClick(isFullScreen, channelId);
    }

    public static void onStatisticBuyinfoPanelBuyVideoClick(boolean isFullScreen, int channelId) {
        StatisticOnPlayer.onStatisticBuyinfoPanelBuyVideoClick(isFullScreen, channelId);
    }

    public static void onStatisticBuyinfoPanelBuyPackageClick(boolean isFullScreen, int channelId) {
        StatisticOnPlayer.onStatisticBuyinfoPanelBuyPackageClick(isFullScreen, channelId);
    }

    public static void onStatisticBuyinfoPanelSubLinkBuyVipClick(boolean isFullScreen, int channelId) {
        StatisticOnPlayer.onStatisticBuyinfoPanelSubLinkBuyVipClick(isFullScreen, channelId);
    }

    public static void onStatisticBuyinfoPanelSubLinkBuyVideoClick(boolean isFullScreen, int channelId) {
        StatisticOnPlayer.onStatisticBuyinfoPanelSubLinkBuyVideoClick(isFullScreen, channelId);
    }

    /**
     * adType sits between isFullScreen and channelId, the same order the target expects.
     */
    public static void onStatisticAdSkipClick(boolean isFullScreen, int adType, int channelId) {
        StatisticOnPlayer.onStatisticAdSkipClick(isFullScreen, adType, channelId);
    }

    /**
     * The cast reports take mChannelId first; the item, episode, VIP member, VIP exit show and VIP
     * exit button reports then add rpage, rseat and block in that order.
     */
    public static void onStatisticsCastButtonShow(int mChannelId, String rpage) {
        StatisticOnPlayer.onLongyuanCastButtonShow(mChannelId, rpage);
    }

    public static void onStatisticsCastClickItem(int mChannelId, String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanCastClickItem(mChannelId, rpage, rseat, block);
    }

    public static void onStatisticsCastClickEpisode(int mChannelId, String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanCastClickEpisode(mChannelId, rpage, rseat, block);
    }

    public static void onStatisticsCastClickVipMember(int mChannelId, String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanCastClickVipMember(mChannelId, rpage, rseat, block);
    }

    public static void onStatisticsCastVipExitShow(int mChannelId, String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanCastVipExitShow(mChannelId, rpage, rseat, block);
    }

    /**
     * Named a guide show here but forwards to onLongyuanCastFirstGuideShow.
     */
    public static void onStatisticsCastGuideShow(int mChannelId, String rpage) {
        StatisticOnPlayer.onLongyuanCastFirstGuideShow(mChannelId, rpage);
    }

    /**
     * The button variant forwards to onLongyuanCastClickVipExit, which is a different method from
     * onLongyuanCastVipExitShow above.
     */
    public static void onStatisticsCastClickVipExitBtn(int mChannelId, String rpage, String rseat, String block) {
        StatisticOnPlayer.onLongyuanCastClickVipExit(mChannelId, rpage, rseat, block);
    }

    public static void onStatisticsCastPopShow(int mChannelId) {
        StatisticOnPlayer.onLongyuanCastPopShow(mChannelId);
    }

    public static void onStatisticsCastPopClicked(int mChannelId) {
        StatisticOnPlayer.onLongyuanCastPopClicked(mChannelId);
    }

    /**
     * The cast button show and click inside the VIP mask pass no arguments.
     */
    public static void onCastBtnInVipMaskShow() {
        StatisticOnPlayer.onCastBtnInVipMaskShow();
    }

    public static void onCastBtnInVipMaskClick() {
        StatisticOnPlayer.onCastBtnInVipMaskClick();
    }

    /**
     * rpage is the middle argument here, between isFullScreen and the channel id.
     */
    public static void onStatisticQimoPushClick(boolean isFullScreen, String rpage, int mChannelId) {
        StatisticOnPlayer.onStatisticQimoPushClick(isFullScreen, rpage, mChannelId);
    }

    public static void onStatisticQimoChangeToPortraitClickBack(int mChannelId) {
        StatisticOnPlayer.onStatisticQimoChangeToPortraitClickBack(mChannelId);
    }

    /**
     * The cache success and failure reports both begin with a capital O and match their target
     * names exactly.
     */
    public static void OnStatisticQimoOfflineCacheSuccess() {
        StatisticOnPlayer.OnStatisticQimoOfflineCacheSuccess();
    }

    public static void OnStatisticQimoOfflineCacheFail() {
        StatisticOnPlayer.OnStatisticQimoOfflineCacheFail();
    }

    /**
     * The view-point reports forward the channel id as an int; the click variants also pass
     * isFullScreen before it.
     */
    public static void onStatisticsViewPointBottomAdClick(boolean isFullScreen, int mChannelId) {
        StatisticOnPlayer.onLongyuanViewPointBottomAdClick(isFullScreen, mChannelId);
    }

    public static void onStatisticsViewPointBottomAdTipShow(int mChannelId) {
        StatisticOnPlayer.onLongyuanViewPointBottomAdTipShow(mChannelId);
    }

    public static void onStatisticsViewPointClick(boolean isFullScreen, int channelId) {
        StatisticOnPlayer.onLongyuanViewPointClick(isFullScreen, channelId);
    }

    public static void onStatisticsViewPointShow(int mChannelId) {
        StatisticOnPlayer.onLongyuanViewPointShow(mChannelId);
    }

    /**
     * rseat follows channelId here, while the cast reports put mChannelId first and then rpage,
     * rseat and block.
     */
    public static void onStatisticVipPanelShow(boolean isFullScreen, int channelId, String rseat) {
        StatisticOnPlayer.onStatisticVipPanelShow(isFullScreen, channelId, rseat);
    }

    /**
     * Every player-score method through onStatisticPlayerScore30minTaskHaveDone passes only
     * playerType, an int with no range check here.
     */
    public static void onStatisticNotloginPlayerScoreSharePanelButtonClick(int playerType) {
        StatisticOnPlayer.onStatisticNotloginPlayerScoreSharePanelButtonClick(playerType);
    }

    public static void onStatisticNotloginPlayerScoreSharePanelShow(int playerType) {
        StatisticOnPlayer.onStatisticNotloginPlayerScoreSharePanelShow(playerType);
    }

    /**
     * The target drops "Compelet" from the name: it is
     * onStatisticNotloginPlayerScore30minToastShow.
     */
    public static void onStatisticNotloginPlayerScore30minCompeletToastShow(int playerType) {
        StatisticOnPlayer.onStatisticNotloginPlayerScore30minToastShow(playerType);
    }

    public static void onStatisticLoginPlayerScoreShareToastShow(int playerType) {
        StatisticOnPlayer.onStatisticLoginPlayerScoreShareToastShow(playerType);
    }

    public static void onStatisticLoginPlayerScore30minCompeletToastShow(int playerType) {
        StatisticOnPlayer.onStatisticLoginPlayerScore30minCompeletToastShow(playerType);
    }

    public static void onStatisticPlayerScore30minCompeletClickToLogin(int playerType) {
        StatisticOnPlayer.onStatisticPlayerScore30minCompeletClickToLogin(playerType);
    }

    public static void onStatisticPlayerScore30minCompeletLoginViewShow(int playerType) {
        StatisticOnPlayer.onStatisticPlayerScore30minCompeletLoginViewShow(playerType);
    }

    public static void onStatisticPlayerScoreShareTaskHaveDone(int playerType) {
        StatisticOnPlayer.onStatisticPlayerScoreShareTaskHaveDone(playerType);
    }

    public static void onStatisticPlayerScore30minTaskHaveDone(int playerType) {
        StatisticOnPlayer.onStatisticPlayerScore30minTaskHaveDone(playerType);
    }

    /**
     * The timer-close tips pass an int type, the duration choices below pass playIndex, and
     * onStatisticTimerClosePlayer passes nothing.
     */
    public static void onStatisticTimerCloseTipClickClose(int type) {
        StatisticOnPlayer.onStatisticTimerCloseTipClickClose(type);
    }

    public static void onStatisticTimerCloseTipClickUse(int type) {
        StatisticOnPlayer.onStatisticTimerCloseTipClickUse(type);
    }

    public static void onStatisticTimerClosePlayer() {
        StatisticOnPlayer.onStatisticTimerClosePlayer();
    }

    public static void onStatisticTimerCloseVideoEnd(int playIndex) {
        StatisticOnPlayer.onStatisticTimerCloseVideoEnd(playIndex);
    }

    /**
     * Each duration (30, 60 and 90) has its own target method, so the minutes are carried in the
     * method name, not passed as a number.
     */
    public static void onStatisticTimerClose30Minites(int playIndex) {
        StatisticOnPlayer.onStatisticTimerClose30Minites(playIndex);
    }

    public static void onStatisticTimerClose60Minites(int playIndex) {
        StatisticOnPlayer.onStatisticTimerClose60Minites(playIndex);
    }

    public static void onStatisticTimerClose90Minites(int playIndex) {
        StatisticOnPlayer.onStatisticTimerClose90Minites(playIndex);
    }

    /**
     * The four finish-dialog outcomes share (isFullScreen, playIndex); the quit-timer and
     * next-video reports below drop the flag.
     */
    public static void onStatisticTimerFinishDialogClosePlayerClick(boolean isFullScreen, int playIndex) {
        StatisticOnPlayer.onStatisticTimerFinishDialogClosePlayerClick(isFullScreen, playIndex);
    }

    public static void onStatisticTimerFinishDialogContinuePlayClick(boolean isFullScreen, int playIndex) {
        StatisticOnPlayer.onStatisticTimerFinishDialogContinuePlayClick(isFullScreen, playIndex);
    }

    public static void onStatisticTimerFinishDialogClickBackContinuePlay(boolean isFullScreen, int playIndex) {
        StatisticOnPlayer.onStatisticTimerFinishDialogClickBackContinuePlay(isFullScreen, playIndex);
    }

    public static void onStatisticTimerFinishDialogAutoQuit(boolean isFullScreen, int playIndex) {
        StatisticOnPlayer.onStatisticTimerFinishDialogAutoQuit(isFullScreen, playIndex);
    }

    public static void onStatisticTimerFinishQuitTimer(int playIndex) {
        StatisticOnPlayer.onStatisticTimerFinishQuitTimer(playIndex);
    }

    public static void onStatisticNextVideoClick(int playIndex) {
        StatisticOnPlayer.onStatisticNextVideoClick(playIndex);
    }

    /**
     * In the audio-mode reports, the panel and icon clicks pass isFullScreen and the timing
     * choices pass nothing.
     */
    public static void onStatisticNetworkPanelClickAudioMode(boolean isFullScreen) {
        StatisticOnPlayer.onStatisticNetworkPanelClickAudioMode(isFullScreen);
    }

    public static void onStatisticAudioModePanelClick(boolean isFullScreen) {
        StatisticOnPlayer.onStatisticAudioModePanelClick(isFullScreen);
    }

    public static void onStatisticAudioModeShowTimingPanelClick() {
        StatisticOnPlayer.onStatisticAudioModeShowTimingPanelClick();
    }

    public static void onStatisticAudioModeTimingCloseClick() {
        StatisticOnPlayer.onStatisticAudioModeTimingCloseClick();
    }

    public static void onStatisticAudioModeTiming30MinClick() {
        StatisticOnPlayer.onStatisticAudioModeTiming30MinClick();
    }

    public static void onStatisticAudioModeTiming60MinClick() {
        StatisticOnPlayer.onStatisticAudioModeTiming60MinClick();
    }

    public static void onStatisticAudioModeTiming90MinClick() {
        StatisticOnPlayer.onStatisticAudioModeTiming90MinClick();
    }

    public static void onStatisticAudioModeTimingVideoCompleteClick() {
        StatisticOnPlayer.onStatisticAudioModeTimingVideoCompleteClick();
    }

    public static void onStatisticFullAudioPanelBackToVideoClick() {
        StatisticOnPlayer.onStatisticFullAudioPanelBackToVideoClick();
    }

    public static void onStatisticFullPanelAudioIconClick(boolean isFullScreen) {
        StatisticOnPlayer.onStatisticFullPanelAudioIconClick(isFullScreen);
    }

    public static void onStatisticPortraitPanelAudioIconClick(boolean isFullScreen) {
        StatisticOnPlayer.onStatisticPortraitPanelAudioIconClick(isFullScreen);
    }

    public static void onStatisticPortraitAudioPanelBackToVideoClick() {
        StatisticOnPlayer.onStatisticPortraitAudioPanelBackToVideoClick();
    }

    /**
     * The seven audio-switch reports from here to onStatisticBackToVideoShow share (isFullScreen,
     * ritem, rkey, r) and forward them in that order.
     */
    public static void onStatisticMobileToAudioTipShow(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticMobileToAudioTipShow(isFullScreen, ritem, rkey, r);
    }

    public static void onStatisticSwitchToAudioShow(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticSwitchToAudioShow(isFullScreen, ritem, rkey, r);
    }

    public static void onStatisticAudioToVideoLoadingShow(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticAudioToVideoLoadingShow(isFullScreen, ritem, rkey, r);
    }

    public static void onStatisticVideoNotSupportToAudio(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticVideoNotSupportToAudio(isFullScreen, ritem, rkey, r);
    }

    public static void onStatisticVideoToAudioLoadingShow(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticVideoToAudioLoadingShow(isFullScreen, ritem, rkey, r);
    }

    public static void onStatisticAudioPlayError(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticAudioPlayError(isFullScreen, ritem, rkey, r);
    }

    public static void onStatisticBackToVideoShow(boolean isFullScreen, String ritem, String rkey, String r) {
        StatisticOnPlayer.onStatisticBackToVideoShow(isFullScreen, ritem, rkey, r);
    }

    /**
     * The Dolby tips show takes four strings, ending with type, while the click takes only rpage
     * and block.
     */
    public static void onDolbyTipsShowPingback(String rpage, String block, String rseat, String type) {
        StatisticOnPlayer.onDolbyTipsShowPingback(rpage, block, rseat, type);
    }

    public static void onDolbyTipsClickPingback(String rpage, String block) {
        StatisticOnPlayer.onDolbyTipsClickPingback(rpage, block);
    }

    /**
     * ritem is the only value either share-limit VIP report carries.
     */
    public static void onShareLimitVipShowPingback(String ritem) {
        StatisticOnPlayer.onShareLimitVipShowPingback(ritem);
    }

    public static void onShareLimitVipClickPingback(String ritem) {
        StatisticOnPlayer.onShareLimitVipClickPingback(ritem);
    }

    /**
     * Unlike the methods around it, this one delegates inside the class to
     * onLongyuanClickPlayerLeftTopBackButton, so both public names produce the same reports.
     */
    public static void onStatisticsClickPlayerLeftTopBackButton(int playerType, int playPageFromPlayer) {
        onLongyuanClickPlayerLeftTopBackButton(playerType, playPageFromPlayer);
    }

    /**
     * The portrait share popup show, get and close reports take no arguments.
     */
    public static void onStatisticsShowPortraitSharePopupWindow() {
        StatisticOnPlayer.onStatisticsShowPortraitSharePopupWindow();
    }

    public static void onStatisticsClickPortraitSharePopupWindowGet() {
        StatisticOnPlayer.onStatisticsClickPortraitSharePopupWindowGet();
    }

    public static void onStatisticsClickPortraitSharePopupWindowClose() {
        StatisticOnPlayer.onStatisticsClickPortraitSharePopupWindowClose();
    }

    /**
     * The offline replay show, replay click and return click all take isFullScreen, then
     * mChannelId.
     */
    public static void onStatisticsShowOfflineReplay(boolean isFullScreen, int mChannelId) {
        StatisticOnPlayer.onLongyuanShowOfflineReplay(isFullScreen, mChannelId);
    }

    public static void onStatisticsClickOfflineReplay(boolean isFullScreen, int mChannelId) {
        StatisticOnPlayer.onLongyuanClickOfflineReplay(isFullScreen, mChannelId);
    }

    public static void onStatisticsClickOfflineReturn(boolean isFullScreen, int mChannelId) {
        StatisticOnPlayer.onLongyuanClickOfflineReturn(isFullScreen, mChannelId);
    }

    /**
     * position is an int forwarded after the channel id; nothing here checks it against the video
     * length.
     */
    public static void onStatisticsDragSeekBarForwardVideoPlay(boolean isFullScreen, int mChannelId, int position) {
        StatisticOnPlayer.onLongyuanDragSeekBarForwardVideoPlay(isFullScreen, mChannelId, position);
    }

    /**
     * The LanneDor methods, spelled as they stand with a lower-case onstatistic prefix, pass
     * ritem, and the layer item click also passes rkey.
     */
    public static void onstatisticLanneDorIconClickPingback(String ritem) {
        StatisticOnPlayer.onstatisticLanneDorIconClickPingback(ritem);
    }

    public static void onstatisticLanneDorLayerShowPingback(String ritem) {
        StatisticOnPlayer.onstatisticLanneDorLayerShowPingback(ritem);
    }

    public static void onstatisticLanneDorLayerItemClickPingback(String ritem, String rkey) {
        StatisticOnPlayer.onstatisticLanneDorLayerItemClickPingback(ritem, rkey);
    }

    public static void onstatisticLanneDorBtnClickPingback(String ritem) {
        StatisticOnPlayer.onstatisticLanneDorBtnClickPingback(ritem);
    }

    /**
     * Chooses what to send by playerType. Type 2 or 3 yields one sendLongyuanPingbackNew call.
     * Type 1 or 4 yields two such calls plus one map-based send, three in all. Any other value,
     * such as 0 or 5, matches no case and sends nothing, because the switch has no default.
     */
    public static void onLongyuanClickPlayerLeftTopBackButton(int playerType, int playPageFromPlayer) {
        // player types 1 and 4 report on the half-screen page, 2 and 3 on the full-screen page
        switch (playerType) {
            case 2:
            case 3:
                // playPageFromPlayer is passed unchanged as the last argument, and the null second
                // and fourth arguments are passed literally. The leading 20 is the same number
                // that the map-based sends put under "t".
                PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "507013_18", playPageFromPlayer);
                // Stops case 2/3 from falling into the next branch, which would add three more
                // reports.
                break;
            case 1:
            case 4:
                // The two half-screen calls differ only in the fifth argument, "half_ply_fanhui"
                // and then "507013_18"; the second string is the same one the full-screen branch
                // sends.
                PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "half_ply_fanhui", playPageFromPlayer);
                PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "507013_18", playPageFromPlayer);

                // A new map is built on each call, so nothing carries over from earlier
                // back-button reports.
                HashMap<String, String> newCons = new HashMap<String, String>();
                newCons.put("t", "20");
                newCons.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
                newCons.put("block", "bofangqi1");
                newCons.put("rseat", "half_ply_fanhui");
                // This third report goes as the LONGYUAN_ALT url type and, unlike the two calls
                // above, carries no playPageFromPlayer value; "half_ply_fanhui" appears here under
                // rseat, with block "bofangqi1".
                PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, newCons);
                // As the last case, this break has no effect now, but a case added after it would
                // otherwise receive fall-through.
                break;
        }
    }

    /**
     * Both tvid-only reports forward the string with no empty check, unlike
     * onStatisticsShowABLogic further down.
     */
    public static void onStatisticFcOrFv(String tvid) {
        StatisticOnPlayer.onStatisticFcOrFv(tvid);
    }

    public static void onStatisticSolvevia(String tvid) {
        StatisticOnPlayer.onStatisticSolvevia(tvid);
    }

    /**
     * isLandscape precedes tvId, the same order the target takes.
     */
    public static void onStatisticCutVideoButtonClick(boolean isLandscape, String tvId) {
        StatisticOnPlayer.onStatisticCutVideoButtonClick(isLandscape, tvId);
    }

    public static void onStatisticCutVideoCheckSegmentButtonClick() {
        StatisticOnPlayer.onStatisticCutVideoCheckSegmentButtonClick();
    }

    /**
     * This CutVideo method and the next two forward to CaptureVideo methods on StatisticOnPlayer;
     * this one reaches onStatisticCaptureVideoCreatSuccess.
     */
    public static void onStatisticCutVideoCreateSuccess() {
        StatisticOnPlayer.onStatisticCaptureVideoCreatSuccess();
    }

    public static void onStatisticCutVideoQueryFail() {
        StatisticOnPlayer.onStatisticCaptureVideoQueryFail();
    }

    public static void onStatisticCutVideoNotLoginUserToGetScoreTipShow() {
        StatisticOnPlayer.onStatisticCaptureVideoNotLoginUserToGetScoreTipShow();
    }

    public static void onStatisticCaptureVideoHasLoginUserToGetScoreTipShow() {
        StatisticOnPlayer.onStatisticCaptureVideoHasLoginUserToGetScoreTipShow();
    }

    public static void onStatisticFirstCaptureVideoCircleIconClick() {
        StatisticOnPlayer.onStatisticFirstCaptureVideoCircleIconClick();
    }

    /**
     * rtype is a String and quality an int; the three arrive in the order tvId, rtype, quality.
     */
    public static void onStatisticRightLandRateClick(String tvId, String rtype, int quality) {
        StatisticOnPlayer.onStatisticRightLandRateClick(tvId, rtype, quality);
    }

    /**
     * The episode slip-down report goes to StatisticOnPortrait under a target name that gains a
     * New suffix.
     */
    public static void onStatisticsSlipDownEpisodePanel(String tvId) {
        StatisticOnPortrait.onLongyuanSlipDownEpisodePanelNew(tvId);
    }

    /**
     * The old-program slips pass tvid, isPortrait and an int viewpointId in that order.
     */
    public static void onStatisticsSlipDownOldProgramPanel(String tvid, boolean isPortrait, int viewpointId) {
        StatisticOnPortrait.onLongyuanSlipDownOldProgramPanel(tvid, isPortrait, viewpointId);
    }

    public static void onStatisticsSlipUpOldProgramPanel(String tvid, boolean isPortrait, int viewpointId) {
        StatisticOnPortrait.onLongyuanSlipUpOldProgramPanel(tvid, isPortrait, viewpointId);
    }

    /**
     * The CouponsData object is passed on as received, with no null check here; the show variant
     * further down takes the same three arguments.
     */
    public static void onStatisticClickDownloadDialog(boolean isLandscape, CouponsData data, boolean needDownloadDolby) {
        StatisticOnPlayer.onStatisticClickDownloadDialog(isLandscape, data, needDownloadDolby);
    }

    /**
     * Carries the same-named playPageFromPlayer value that the back-button report passes along,
     * here as the only argument.
     */
    public static void onStatisticsClickUseTicket(int playPageFromPlayer) {
        StatisticOnPlayer.onStatisticsClickUseTicket(playPageFromPlayer);
    }

    public static void onStatisticsShowTicketNotice(int playPageFromPlayer) {
        StatisticOnPlayer.onStatisticsShowTicketNotice(playPageFromPlayer);
    }

    public static void onStatisticShowDownloadDialog(boolean isLandscape, CouponsData data, boolean needDownloadDolby) {
        StatisticOnPlayer.onStatisticShowDownloadDialog(isLandscape, data, needDownloadDolby);
    }

    /**
     * Forwards to onStatisticDownloadButtomShow, whose name differs by one letter; portraitRpage
     * is the sole value.
     */
    public static void onStatisticDownloadButtonShow(String portraitRpage) {
        StatisticOnPortrait.onStatisticDownloadButtomShow(portraitRpage);
    }

    /**
     * The VIDEO_TYPE enum value is forwarded along with isLandscape and channelId, and a null enum
     * reference is not rejected here.
     */
    public static void onStatisticDownloadPanelVideo(boolean isLandscape, VIDEO_TYPE videoType, int channelId) {
        StatisticOnPortrait.onStatisticDownloadPanelVideo(isLandscape, videoType, channelId);
    }

    public static void onStatisticDownloadVideo(boolean isLandscape, VIDEO_TYPE videoType, int channelId) {
        StatisticOnPortrait.onStatisticDownloadVideo(isLandscape, videoType, channelId);
    }

    /**
     * The Dolby on, off, invalid-click and button-show reports carry channelId, while the
     * auto-open report carries nothing.
     */
    public static void onStatisticAutoOpenDolby() {
        StatisticOnPlayer.onStatisticAutoOpenDolby();
    }

    public static void onStatisticInvalidDolbyClick(int channelId) {
        StatisticOnPlayer.onStatisticInvalidDolbyClick(channelId);
    }

    public static void onStatisticDolbyOnClick(int channelId) {
        StatisticOnPlayer.onStatisticDolbyOnClick(channelId);
    }

    public static void onStatisticDolbyOffClick(int channelId) {
        StatisticOnPlayer.onStatisticDolbyOffClick(channelId);
    }

    public static void onStatisticDolbyButtonShow(int channelId) {
        StatisticOnPlayer.onStatisticDolbyButtonShow(channelId);
    }

    /**
     * The Dolby, subtitle and language close clicks each carry only isLandscape; the Dolby buy-VIP
     * click carries three strings instead.
     */
    public static void onStatisticChangeDolbyCloseClick(boolean isLandscape) {
        StatisticOnPlayer.onStatisticChangeDolbyCloseClick(isLandscape);
    }

    public static void onStatisticChangeDolbyBuyVipClick(String rpage, String block, String rseat) {
        StatisticOnPlayer.onStatisticChangeDolbyBuyVipClick(rpage, block, rseat);
    }

    public static void onStatisticChangeSubtitleCloseClick(boolean isLandscape) {
        StatisticOnPlayer.onStatisticChangeSubtitleCloseClick(isLandscape);
    }

    public static void onStatisticChangeLanguageCloseClick(boolean isLandscape) {
        StatisticOnPlayer.onStatisticChangeLanguageCloseClick(isLandscape);
    }

    /**
     * The collection add success and failure reports share (rpage, block, rseat); the address
     * display below drops rseat.
     */
    public static void onStatisticAddCollectionFail(String rpage, String block, String rseat) {
        StatisticOnPlayer.onStatisticAddCollectionFail(rpage, block, rseat);
    }

    public static void onStatisticAddCollectionSuccess(String rpage, String block, String rseat) {
        StatisticOnPlayer.onStatisticAddCollectionSuccess(rpage, block, rseat);
    }

    public static void onStatisticAddressClick(String rpage, String block, String rseat) {
        StatisticOnPlayer.onStatisticAddressClick(rpage, block, rseat);
    }

    public static void onStatisticAddressDisplay(String rpage, String block) {
        StatisticOnPlayer.onStatisticAddressDisplay(rpage, block);
    }

    /**
     * The app store download-tip click and show both carry only channelId.
     */
    public static void onStatisticAppstoreDownloadSuccessTipClick(int channelId) {
        StatisticOnPlayer.onStatisticAppstoreDownloadSuccessTipClick(channelId);
    }

    public static void onStatisticAppstoreDownloadSuccessTipShow(int channelId) {
        StatisticOnPlayer.onStatisticAppstoreDownloadSuccessTipShow(channelId);
    }

    /**
     * The share-capture click puts type first, then rseat and block, rather than the rpage-first
     * order of nearby reports.
     */
    public static void onStatisticShareCaptureClick(String type, String rseat, String block) {
        StatisticOnPlayer.onStatisticShareCaptureClick(type, rseat, block);
    }

    /**
     * Forwards to onLongyuanFoucusDetailShow, with subtype placed before rseat.
     */
    public static void onStatisticShowFoucusDetail(String rpage, String block, String subtype, String rseat) {
        StatisticOnPortrait.onLongyuanFoucusDetailShow(rpage, block, subtype, rseat);
    }

    /**
     * albumId is a String and index an int, both forwarded after the three page strings.
     */
    public static void onStatisticCardSeeMoreClick(String rpage, String block, String rseat, String albumId, int index) {
        StatisticOnPortrait.onStatisticCardSeeMoreClick(rpage, block, rseat, albumId, index);
    }

    public static void onStatisticPortraitTopBannerPlayClick() {
        StatisticOnPlayer.onStatisticPortraitTopBannerPlayClick();
    }

    public static void onStatisticPortraitTopBannerBackClick() {
        StatisticOnPlayer.onStatisticPortraitTopBannerBackClick();
    }

    public static void onStatisticPortraitTopBannerShow() {
        StatisticOnPlayer.onStatisticPortraitTopBannerShow();
    }

    /**
     * The PK card click passes rseat only, while the top-banner reports above carry no arguments.
     */
    public static void onStatisticPortraitClickPKCard(String rseat) {
        StatisticOnPlayer.onStatisticPortraitClickPKCard(rseat);
    }

    /**
     * The four episode tag reports go to StatisticOnPortrait with the tag index as an int; nothing
     * here checks it against the number of tags.
     */
    public static void onStatisticPortraitEpisodeScrollDragTag(int tagIndex) {
        StatisticOnPortrait.onStatisticPortraitEpisodeScrollDragTag(tagIndex);
    }

    public static void onStatisticEpisodeUserScrollTag(int tagIndex) {
        StatisticOnPortrait.onStatisticEpisodeUserScrollTag(tagIndex);
    }

    public static void onStatisticEpisodeUserClickTagChange(int tagIndex) {
        StatisticOnPortrait.onStatisticEpisodeUserClickTagChange(tagIndex);
    }

    public static void onStatisticEpisodePanelScrollDragTag(int tagIndex) {
        StatisticOnPortrait.onStatisticEpisodePanelScrollDragTag(tagIndex);
    }

    public static void onStatisticShowSubtitlePanel() {
        StatisticOnPlayer.onStatisticShowSubtitlePanel();
    }

    /**
     * The animation-tips click carries rseat, and its close report carries nothing.
     */
    public static void onStatisticClickAnimationTips(String rseat) {
        StatisticOnPlayer.onStatisticClickAnimationTips(rseat);
    }

    public static void onStatisticClickAnimationTipsClose() {
        StatisticOnPlayer.onStatisticClickAnimationTipsClose();
    }

    public static void onStatisticClickSubtitleDoor() {
        StatisticOnPlayer.onStatisticClickSubtitleDoor();
    }

    public static void onStatisticClickChangeSubtitle() {
        StatisticOnPlayer.onStatisticClickChangeSubtitle();
    }

    public static void onStatisticsClickUgcPanelToClosePanel(boolean isFullScreen, int mChannelId) {
        StatisticOnPlayer.onStatisticsClickUgcPanelToClosePanel(isFullScreen, mChannelId);
    }

    /**
     * Sends only when rseat has text. TextUtils.isEmpty is true for null and for "", so those
     * inputs produce no report at all. A string of one space is non-empty and still goes through.
     */
    public static void onStatisticsShowABLogic(boolean isFullScreen, String rseat) {
        if (!TextUtils.isEmpty(rseat)) {
            StatisticOnPlayer.onStatisticsShowABLogic(isFullScreen, rseat);
        }
    }

    public static void onStatisticClickSpeed(String tvId) {
        StatisticOnPlayer.onStatisticClickSpeed(tvId);
    }

    /**
     * tvId, block and channelId are forwarded in that order; block is a String and channelId an
     * int.
     */
    public static void onStatisticAnimationTipsShow(String tvId, String block, int channelId) {
        StatisticOnPlayer.onStatisticAnimationTipsShow(tvId, block, channelId);
    }

    /**
     * The feed circle into-click carries only block, while the detail publish, detail comment and
     * circles reports carry rpage, block, rseat and r.
     */
    public static void onStatisticsClickFeedCircleInto(String block) {
        StatisticOnPortrait.onLongyuanIntoCircleClick(block);
    }

    public static void onStatisticsShowFeedDetailPublish(String rpage, String block, String rseat, String r) {
        StatisticOnPortrait.onLongyuanShowFeedDetailPublish(rpage, block, rseat, r);
    }

    public static void onStatisticsShowFeedDetailComment(String rpage, String block, String rseat, String r) {
        StatisticOnPortrait.onLongyuanShowFeedDetailComment(rpage, block, rseat, r);
    }

    /**
     * The comment and comment-panel shows carry three strings and no r.
     */
    public static void onStatisticsShowComment(String rpage, String block, String rseat) {
        StatisticOnPortrait.onLongyuanShowComment(rpage, block, rseat);
    }

    public static void onStatisticsShowCommentPanel(String rpage, String block, String rseat) {
        StatisticOnPortrait.onLongyuanShowCommentPanel(rpage, block, rseat);
    }

    public static void onStatisticsShowCircles(String rpage, String block, String rseat, String r) {
        StatisticOnPortrait.onLongyuanDetailCircleShow(rpage, block, rseat, r);
    }

    /**
     * Here the caller chooses block. onShowTaldeNexLayer(String) further down fixes block to
     * "hike_back" and builds the map in this class.
     */
    public static void onStatisticsShowTaldeNexLayer(String rpage, String block) {
        StatisticOnPlayer.onShowTaldeNexLayer(rpage, block);
    }

    /**
     * Here the caller chooses block. onClickTaldeNexLayer(String) further down fixes block to
     * "hike_back" and builds the map in this class.
     */
    public static void onStatisticsClickTaldeNexLayer(String rpage, String block) {
        StatisticOnPlayer.onClickTaldeNexLayer(rpage, block);
    }

    /**
     * Builds three entries, "t" as "21", rpage and a fixed block, and sends them as LONGYUAN
     * rather than the LONGYUAN_ALT type used by the share and back-button reports. No rseat key is
     * set, so only the click version below reports one.
     */
    public static void onShowTaldeNexLayer(String rpage) {
        HashMap<String, String> newCons = new HashMap<String, String>();
        newCons.put("t", "21");
        newCons.put("rpage", rpage);
        newCons.put("block", "hike_back");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, newCons);
    }

    /**
     * Entries are inserted in a different order than in onShowTaldeNexLayer. A HashMap's contents
     * do not depend on insertion order, so the parameters sent are the same set either way.
     */
    public static void onClickTaldeNexLayer(String rpage) {
        HashMap<String, String> newCons = new HashMap<String, String>();
        newCons.put("rpage", rpage);
        // The click uses a "t" value of "20" where the show above uses "21", and it also adds
        // rseat "hike_clk", making four entries.
        newCons.put("t", "20");
        newCons.put("block", "hike_back");
        newCons.put("rseat", "hike_clk");
        // A null rpage becomes a key with a null value, as HashMap allows, rather than being left
        // out.
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, newCons);
    }

    /**
     * Both feed card shows forward rpage and an int type to capital-O OnLongyuan methods on
     * StatisticOnPortrait.
     */
    public static void onStatisticsShowShareCard(String rpage, int type) {
        StatisticOnPortrait.OnLongyuanShowFeedShare(rpage, type);
    }

    public static void onStatisticsShowFeedSubjectShow(String rpage, int type) {
        StatisticOnPortrait.OnLongyuanShowFeedSubjectCard(rpage, type);
    }

    /**
     * The feed msg, meta-enter and flayer-close clicks pass an int type, while the event-words
     * click passes nothing.
     */
    public static void onStatisticsClickFeedMsg(int type) {
        StatisticOnPortrait.onLongyuanClickFeedMsg(type);
    }

    public static void onStatisticsClickFeedEventWords() {
        StatisticOnPortrait.onLongyuanClickEventWords();
    }

    public static void onStatisticsClickMetaEnterPaopao(int type) {
        StatisticOnPortrait.onLongyuanClickMetaEnterPaopao(type);
    }

    public static void onStatisticsClickFeedDetailFlayerClose(int type) {
        StatisticOnPortrait.onLongyuanClickFeedDetailFlayerClose(type);
    }

    public static void onStatisticsClickLandScapeAudioTrackDoor() {
        StatisticOnPlayer.onLongyuanClickLandScapeAudioTrackDoor();
    }

    /**
     * The 1080P, 4K and 2K clicks take only tvId, unlike the 720P variant above, which also takes
     * isHorizontal and rate; their targets drop "Chaoqing" from the name.
     */
    public static void onStatisticsClickLandscapeRateChaoqing1080P(String tvId) {
        StatisticOnPlayer.onLongyuanClickLandscapeRate1080P(tvId);
    }

    public static void onStatisticsClickLandscapeRateChaoqing4K(String tvId) {
        StatisticOnPlayer.onLongyuanClickLandscapeRate4K(tvId);
    }

    public static void onStatisticsClickLandscapeRateChaoqing2K(String tvId) {
        StatisticOnPlayer.onLongyuanClickLandscapeRate2K(tvId);
    }

    /**
     * channelId is the sole argument of the free-net-data full play report.
     */
    public static void onStatisticsClickFreeNetDataFullPlay(int channelId) {
        StatisticOnPlayer.onStatisticsClickFreeNetDataFullPlay(channelId);
    }

    public static void onStatisticsClickPublishClick(int type) {
        StatisticOnPortrait.onLongyuanClickPublishClick(type);
    }

    /**
     * The VV graph show goes to StatisticOnPortrait with just the channel id.
     */
    public static void onStatisticShowVVGraph(int channelId) {
        StatisticOnPortrait.onStatisticShowVVGraph(channelId);
    }

    /**
     * isOpenHdr is forwarded as is, so opening and closing share one report and differ only in the
     * flag.
     */
    public static void onStatisticOpenOrCloseHdr(boolean isOpenHdr) {
        StatisticOnPlayer.onStatisticOpenOrCloseHdr(isOpenHdr);
    }

    /**
     * The argument order is rpage, rseat, block, matching onStatisticShowControl rather than the
     * rpage, block, rseat order of the collection reports.
     */
    public static void onStatisticLandVoteIconClick(String rpage, String rseat, String block) {
        StatisticOnPlayer.onStatisticLandVoteIconClick(rpage, rseat, block);
    }

    public static void onStatisticLandVrClick(String tvId) {
        StatisticOnPlayer.onStatisticLandVrClick(tvId);
    }

    public static void onStatisticsCircleClick(String rpage) {
        StatisticOnPortrait.onLongyuanClickDetailCircle(rpage);
    }

    public static void onStatisticsSlipDownRightLandscapeEpisode(int type) {
        StatisticOnPortrait.onLongyuanSlipDownRightLandscapeEpisode(type);
    }

    /**
     * Two separate gyro click reports exist, the second forwarding to onStatisticGyroClick1;
     * callers pick one by name, and both take only tvId.
     */
    public static void onStatisticGyroClick(String tvId) {
        StatisticOnPlayer.onStatisticGyroClick(tvId);
    }

    public static void onStatisticGyroClick1(String tvId) {
        StatisticOnPlayer.onStatisticGyroClick1(tvId);
    }

    public static void onStatisticFullScreenBackButtonClick(String rpage, String rseat, String block) {
        StatisticOnPlayer.onStatisticFullScreenBackButtonClick(rpage, rseat, block);
    }

    /**
     * The full variant reaches onStatisticGestureClickFull, and the half variant below reaches
     * onStatisticGestureClick, with no Half in its name.
     */
    public static void onStatisticGestureFull() {
        StatisticOnPlayer.onStatisticGestureClickFull();
    }

    public static void onStatisticGestureHalf() {
        StatisticOnPlayer.onStatisticGestureClick();
    }

    /**
     * The target names end in a lower-case "new", so a search for the upper-case suffix finds only
     * these wrappers.
     */
    public static void onStatisticDragLeftLandscapeSettingBrightSeekBarNew() {
        StatisticOnPlayer.onStatisticDragLeftLandscapeSettingBrightSeekBarnew();
    }

    public static void onStatisticDragRightLandscapeSettingBrightSeekBarNew() {
        StatisticOnPlayer.onStatisticDragRightLandscapeSettingBrightSeekBarnew();
    }

    /**
     * rseat is an int here, unlike the String rseat of most other reports in this class.
     */
    public static void onStatisticEducationPanelShow(String rpage, String block, int rseat) {
        StatisticOnPortrait.onStatisticEducationPanelShow(rpage, block, rseat);
    }

    /**
     * mIndex is the last argument, an int, coming after albumId.
     */
    public static void onStatisticEducationPackageBuyClick(String rpage, String block, String rseat, String albumId, int mIndex) {
        StatisticOnPortrait.onStatisticEducationPackageBuyClick(rpage, block, rseat, albumId, mIndex);
    }

    /**
     * score is a long, the only long argument in this class; taskType comes first, then score,
     * type and channelId.
     */
    public static void onStatisticSendPlayerScorePlayTime(String taskType, long score, int type, int channelId) {
        StatisticOnPlayer.onStatisticSendPlayerScorePlayTime(taskType, score, type, channelId);
    }

    /**
     * The landscape episode click and the auto-skip slide open and close clicks each carry an int
     * type.
     */
    public static void onStatisticLandscapeEpisodeClick(int type) {
        StatisticOnPlayer.onStatisticLandscapeEpisodeClick(type);
    }

    public static void onStatisticLandscapeAutoSkipSlideOpenClick(int type) {
        StatisticOnPlayer.onStatisticLandscapeAutoSkipSlideOpenClick(type);
    }

    public static void onStatisticLandscapeAutoSkipSlideCloseClick(int type) {
        StatisticOnPlayer.onStatisticLandscapeAutoSkipSlideCloseClick(type);
    }

    /**
     * The capture reports from here to the end take no arguments and keep their names on
     * StatisticOnPlayer.
     */
    public static void onStatisticCaptureIconClick() {
        StatisticOnPlayer.onStatisticCaptureIconClick();
    }

    public static void onStatisticCaptureViewClickCancel() {
        StatisticOnPlayer.onStatisticCaptureViewClickCancel();
    }

    public static void onStatisticCaptureViewShow() {
        StatisticOnPlayer.onStatisticCaptureViewShow();
    }

    public static void onStatisticCaptureVideoEditTitleContinue() {
        StatisticOnPlayer.onStatisticCaptureVideoEditTitleContinue();
    }

    public static void onStatisticCaptureVideoEditTitleClick() {
        StatisticOnPlayer.onStatisticCaptureVideoEditTitleClick();
    }

    public static void onStatisticCaptureVideoEditTitleSubmit() {
        StatisticOnPlayer.onStatisticCaptureVideoEditTitleSubmit();
    }

    public static void onStatisticCaptureVideoEditTitleSubmitSuccess() {
        StatisticOnPlayer.onStatisticCaptureVideoEditTitleSubmitSuccess();
    }

    public static void onStatisticCaptureVideoEditTitleCancel() {
        StatisticOnPlayer.onStatisticCaptureVideoEditTitleCancel();
    }
}
