/*
 * Builds analytics pingbacks for the video player's UI events and hands them to the singleton
 * PlayerPingbackController. Most methods fill a new string map with an event type t, an rpage, a
 * block, an rseat and sometimes content ids, then call sendPingback with a URL type. Other methods
 * pass a positional argument list to one of the controller's helpers: sendLongyuanPingback,
 * sendLongyuanPingbackNew, sendLongyuanAltPingback or sendClickCollectPingback. The class has no
 * fields, so calls share no state and may come in any order. The private fetchParam helper pulls
 * query-style values out of a string for onStatisticFcOrFv.
 */
package org.teldetix.video.statistic;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * The class is deprecated and package-private, and every member is static, so nothing needs
 * constructing or initialising. Only code in org.teldetix.video.statistic can call it. Each public
 * method sends its event at once. In this class, click methods mostly use t=20 with an rseat,
 * display methods t=21 with a block, and page-level shows t=22 with only an rpage.
 */
@Deprecated
class StatisticOnPlayer {
    /**
     * Reports a failed offline cache as a t=20 event with rseat offline_fail and no rpage or
     * block. The success method below builds the same map except for rseat, so only that value
     * tells the two outcomes apart. stime is read when this method runs, so it records the call
     * time in epoch milliseconds. force_send goes in as the literal string true for the controller
     * to interpret.
     */
    public static void OnStatisticQimoOfflineCacheFail() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        // Concatenating the long with an empty string gives its plain decimal digits with no
        // grouping, so a millisecond count goes out as one unbroken number string.
        params.put("stime", System.currentTimeMillis() + "");
        params.put("rseat", "offline_fail");
        params.put("force_send", "true");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Same payload shape as the failure report above, with rseat offline_success. Keep the two in
     * step when either changes, because downstream only the rseat distinguishes them.
     */
    public static void OnStatisticQimoOfflineCacheSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("rseat", "offline_success");
        params.put("force_send", "true");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Returns the value after key= in a query-like string, up to the next ampersand, or "" when
     * the key is absent or has nothing after it. Trace with key fv and s "a=1&fv=abc&fc=9": the
     * key becomes "fv=", the split yields "a=1&" and "abc&fc=9", and the cut at & returns "abc".
     * The check is a plain substring test, so "xfv=" also counts as a match. A null s throws
     * NullPointerException at contains.
     */
    private static String fetchParam(String key, String s) {
        String value = "";
        // Appending = makes the search look for a key with its value, so "fv" alone inside another
        // word's value does not count unless an equals sign follows it.
        key = key + "=";
        if (s.contains(key)) {
            // String.split treats its argument as a regular expression. The keys passed in this
            // class, fv and fc, contain no metacharacters, so the pattern matches them literally.
            // Split also drops trailing empty strings, so "x&fv=" gives one element and the length
            // check returns "".
            String[] splits = s.split(key);
            if (splits.length > 1) {
                // Index 1 is the text between the first and second occurrences of the key. For
                // "fv=1&fv=2" the split gives "", "1&" and "2", so later occurrences are ignored
                // and the first value wins.
                value = splits[1];
                // Cuts at the first ampersand, turning "1&" into "1". A value that runs to the end
                // of the string has no ampersand and comes back whole.
                if (value.contains("&")) {
                    value = value.split("&")[0];
                }
            }
        }
        return value;
    }

    /**
     * The method reads orientation from the application context when it runs; callers do not pass
     * it. Landscape gives rseat cast_f_trigger, otherwise cast_h_trigger, and rpage is fixed to
     * cast_buy. The same two rseat strings appear in onStatisticQimoPushClick, but there rpage
     * follows orientation. This method has no public modifier, so only callers in this package can
     * reach it.
     */
    static void onCastBtnInVipMaskClick() {
        boolean isFullScreen = ScreenTool.isLandScape(QyContext.sAppContext);
        String rseat = isFullScreen ? "cast_f_trigger" : "cast_h_trigger";

        String firstRpage = "cast_buy";

        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", firstRpage);
        params.put("rseat", rseat);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display counterpart of the VIP-mask cast click. The same orientation-dependent string goes
     * into block rather than rseat, with t=21. The click and the display in one orientation
     * therefore share an identifier in different fields.
     */
    static void onCastBtnInVipMaskShow() {
        boolean isFullScreen = ScreenTool.isLandScape(QyContext.sAppContext);
        String block = isFullScreen ? "cast_f_trigger" : "cast_h_trigger";

        String firstRpage = "cast_buy";

        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", firstRpage);
        params.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Sent on LONGYUAN, not LONGYUAN_ALT. rpage and f_sid pass through unchanged.
     * onShowTaldeNexLayer sends the display side with the same block and URL type.
     */
    public static void onClickTaldeNexLayer(final String rpage, final String f_sid) {
        // Both caller values are stored as given. A null rpage or f_sid becomes a null map value,
        // which HashMap accepts. The rseat hike_clk is what separates this event from the display
        // event, which shares the hike_back block.
        Map<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("t", "20");
        params.put("block", "hike_back");
        params.put("rseat", "hike_clk");
        params.put("f_sid", f_sid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /**
     * Closes the landscape rating layer. The tvId goes into block, with no separate qpid field, so
     * this close event is keyed by the video id in the block slot. rseat is fixed to
     * close_full_score.
     */
    public static void onClickLandMovieRatingClose(String tvId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", tvId);
        params.put("rseat", "close_full_score");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Reports a submitted landscape rating. The caller chooses rseat, and String.valueOf turns the
     * integer score into r_rate, so a score of 4 is sent as "4". tvId fills block and qpid comes
     * from its own argument, so the two values may differ. bstp is fixed at "3" here and in
     * onClickMovieRatingSubmitRecommend.
     */
    public static void onClickLandMovieRatingSubmit(String rseat, String tvId, int score, String c1, String qpid, String albumId) {
        Map<String, String> params = new HashMap<>();
        // A new SimpleDateFormat on each call. That class is not thread-safe, and a local instance
        // means concurrent callers never share one. The pattern gives a 19-character timestamp
        // with hours on the 24-hour clock, and the default locale decides how the digits are
        // written.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", tvId);
        params.put("rseat", rseat);
        params.put("c1", c1);
        params.put("qpid", qpid);
        params.put("aid", albumId);
        params.put("r_rate", String.valueOf(score));
        // r_datetime is the device's local wall-clock time at the moment of the call. The
        // formatter uses the default time zone because none is set on it.
        params.put("r_datetime", dateFormat.format(new Date()));
        params.put("bstp", "3");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape score icon tap, reported under the full-play rpage with block bokonglan2. That
     * block is shared with many other landscape control clicks, so only rseat score_click
     * identifies this one.
     */
    public static void onClickLandMovieScoreIcon() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "bokonglan2");
        params.put("rseat", "score_click");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Half-screen rating close. It shares block score_show with the entrance, submit and display
     * events below, so rseat close is its only distinguishing field.
     */
    public static void onClickMovieRatingClose() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "score_show");
        params.put("rseat", "close");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * rseat is score for a first rating and scoreagain when isRateAgain is true. The suffix is
     * added with no separator.
     */
    public static void onClickMovieRatingEntrance(boolean isRateAgain) {
        String rseat = "score";
        if (isRateAgain) {
            rseat += "again";
        }

        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "score_show");
        params.put("rseat", rseat);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Plain half-screen submit with no score or ids attached. onClickMovieRatingSubmitRecommend
     * sends the richer form, with the rating and content ids.
     */
    public static void onClickMovieRatingSubmit() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "score_show");
        params.put("rseat", "submit");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * isLand switches rpage and rseat together: false gives half-play with submit1, true gives
     * full-play with submit2. The tvId argument goes into qpid and albumId into aid. The score and
     * timestamp are formatted as in onClickLandMovieRatingSubmit.
     */
    public static void onClickMovieRatingSubmitRecommend(boolean isLand, int score, String c1, String albumId, String tvId) {
        String rpage = LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, rseat = "submit1";
        if (isLand) {
            rpage = LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY;
            rseat = "submit2";
        }
        // A fresh formatter per call, for the same thread-safety reason as in
        // onClickLandMovieRatingSubmit.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", rpage);
        params.put("block", "score_show");
        params.put("rseat", rseat);
        params.put("c1", c1);
        params.put("qpid", tvId);
        params.put("aid", albumId);
        params.put("r_rate", String.valueOf(score));
        params.put("r_datetime", dateFormat.format(new Date()));
        params.put("bstp", "3");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The VIP-give click methods that follow send only t=20 and a fixed rseat, with no rpage or
     * block, so the rseat literal alone identifies the button. Some literals start with 901011_
     * and others with 812181_, mixed within the group. A new button's string therefore has to
     * follow its neighbours' exact form.
     */
    public static void onClickVipGiveBuyVideoPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "901011_PlayerLayer_AssetTab_BuyTicket_Buy");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Buy-VIP button on the same buy-ticket tab whose display onShowVipGiveBuyVideoPingback
     * reports. Its rseat extends that display block with _BuyVIP.
     */
    public static void onClickVipGiveBuyVipPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "901011_PlayerLayer_AssetTab_BuyTicket_BuyVIP");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Close icon of the asset tab. Its rseat follows the 812181_PlayerLayer_AssetTab_ stem used by
     * the tips and channel-item clicks.
     */
    public static void onClickVipGiveCloseIconPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_AssetTab_Close");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Buy-VIP button on the no-asset layer that onShowVipGiveNoSendTimesPingback reports.
     * onClickVipGiveNoSendTimesCancelBtnPingback sends the cancel from the same layer.
     */
    public static void onClickVipGiveDialogBuyVipPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "901011_PlayerLayer_NoAsset_BuyVIP");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Continue button on the login layer. onClickVipGiveUnloginCancelBtnPingback sends the close
     * from that layer, under the same 812181_PlayerLayer_Login_ stem.
     */
    public static void onClickVipGiveDialogLoginOrBuyPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_Login_Continue");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Tap on the VIP-give entry icon. onShowVipGiveIconPingback reports its display with
     * 812181_Player_EnterShow, the show-side twin of this EnterClick value.
     */
    public static void onClickVipGiveIconPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_Player_EnterClick");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onClickVipGiveNoSendTimesCancelBtnPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_NoAsset_Close");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * 点击渠道item里面的打点
     * @param which
     */
    public static void onClickVipGiveQuDaoItemPingback(int which) {
        // Channel-item click with one of four fixed codes chosen by which; the branches below map
        // each code to its rseat.
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        // 0 and 2 give the Neednt variants, 1 and 3 the Need variants, and 2 and 3 add a trailing
        // 1. Any other value, such as 4 or -1, matches no branch. The pingback is still sent, but
        // it carries only t=20 and no rseat.
        if (which == 0) {
            params.put("rseat", "812181_PlayerLayer_AssetTab_Neednt_Share");
        } else if (which == 1) {
            params.put("rseat", "812181_PlayerLayer_AssetTab_Need_Share");
        } else if (which == 2) {
            params.put("rseat", "812181_PlayerLayer_AssetTab_Neednt_Share1");
        } else if (which == 3) {
            params.put("rseat", "812181_PlayerLayer_AssetTab_Need_Share1");
        }
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Tap on the VIP-give tab. Its display counterpart onShowVipGiveTabPingback uses the matching
     * TabShow block.
     */
    public static void onClickVipGiveTabPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_TabClick");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * More link under the buy-ticket tips. Its rseat extends the buy-ticket block with _more.
     */
    public static void onClickVipGiveTipsBuyVideoPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "901011_PlayerLayer_AssetTab_BuyTicket_more");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * More link on the Need tips. It pairs with onShowVipGiveTipsConsumePingback, whose block is
     * this rseat without the _More suffix.
     */
    public static void onClickVipGiveTipsConsumePingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_AssetTab_Need_More");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * More link on the Neednt tips, mirroring the consume variant and pairing with
     * onShowVipGiveTipsNoConsumePingback.
     */
    public static void onClickVipGiveTipsNoConsumePingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_AssetTab_Neednt_More");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * More link under the use-ticket tips. It pairs with onShowVipGiveUsingCouponPingback, whose
     * block is this rseat without _more.
     */
    public static void onClickVipGiveTipsUsingCouponPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "901011_PlayerLayer_AssetTab_UseTicket_more");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Close on the login layer, the sibling of the Continue click.
     */
    public static void onClickVipGiveUnloginCancelBtnPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "812181_PlayerLayer_Login_Close");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Use button on the use-ticket tab, the companion of the more link above.
     */
    public static void onClickVipGiveUsingCouponPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "901011_PlayerLayer_AssetTab_UseTicket_Use");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * handleType fills block and pingbackBlock fills rseat. onDolbyTipsShowPingback also puts
     * handleType into block, so passing the same value to both links the display and the click.
     * Both events use the full-play rpage.
     */
    public static void onDolbyTipsClickPingback(String handleType, String pingbackBlock) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", handleType);
        params.put("rseat", pingbackBlock);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Dolby tips display with content ids. pid is stored as qpid, aid and c1 under their own keys,
     * and no rseat is set.
     */
    public static void onDolbyTipsShowPingback(String handleType, String aid, String pid, String c1) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", handleType);
        params.put("c1", c1);
        params.put("aid", aid);
        params.put("qpid", pid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display of the language tip layer. isLand selects the full-play or half-play rpage. Its
     * close is onStatisticChangeLanguageCloseClick, which uses the same duoyingui_bottom_layer
     * block.
     */
    public static void onLandyuanTipShowLanguage(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "duoyingui_bottom_layer");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display of the rate tip layer. Its close is onLongyuanClickRateTipClose, which uses the same
     * maliu_bottom_layer block.
     */
    public static void onLandyuanTipShowRate(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "maliu_bottom_layer");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display of the subtitle tip layer. Its close is onStatisticChangeSubtitleCloseClick, which
     * uses the same duozimu_bottom_layer block.
     */
    public static void onLandyuanTipShowSubtitle(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "duozimu_bottom_layer");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The cast methods from here on use the controller's positional helper sendLongyuanAltPingback
     * instead of building a map. The first argument is 21 for displays, 20 for clicks and 22 for
     * the first-guide page. The second is null in each of these methods, and the caller's n is
     * passed as the last argument.
     */
    public static void onLongyuanCastButtonShow(int n, String block) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(21, null, null, block, null, n);
    }

    /**
     * Episode, item, VIP-exit and VIP-member clicks have identical bodies. Only the caller's
     * rpage, block and rseat distinguish them, so renaming or merging one does not change what is
     * sent.
     */
    public static void onLongyuanCastClickEpisode(int n, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, n);
    }

    public static void onLongyuanCastClickItem(int n, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, n);
    }

    public static void onLongyuanCastClickVipExit(int n, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, n);
    }

    public static void onLongyuanCastClickVipMember(int n, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, n);
    }

    /**
     * First-guide display sent with type 22 and only an rpage, matching the page-level pattern
     * used elsewhere in this class.
     */
    public static void onLongyuanCastFirstGuideShow(int n, String rpage) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(22, null, rpage, null, null, n);
    }

    /**
     * The cast control popup click and its display share block cast_control_show. The click adds
     * rseat cast_control_click and uses type 20 instead of 21.
     */
    public static void onLongyuanCastPopClicked(int n) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, null, "cast_control_show", "cast_control_click", n);
    }

    /**
     * Display of the cast control popup. It has no rseat, which leaves the click method above as
     * the only one of the pair with a seat.
     */
    public static void onLongyuanCastPopShow(int n) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(21, null, null, "cast_control_show", null, n);
    }

    /**
     * A display event that still forwards the caller's rseat along with type 21. The values it
     * sends are the same as onLongyuanCastClickVipExit apart from the type.
     */
    public static void onLongyuanCastVipExitShow(int n, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(21, null, rpage, block, rseat, n);
    }

    /**
     * Portrait-to-landscape switch, reported from the half-play page under block bokonglan1. delay
     * is passed as the string 10; its handling is left to the controller.
     */
    public static void onLongyuanChangetoLand() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "bokonglan1");
        params.put("rseat", "half_ply_qpan");
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape more button. Like several landscape control clicks, it adds delay 10 and batch 1
     * beside the shared block bokonglan2.
     */
    public static void onLongyuanClickLandMore() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_more");
        params.put("block", "bokonglan2");
        params.put("delay", "10");
        params.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape audio-track entry tap. It carries its own stime, unlike the delay/batch controls
     * in the same block.
     */
    public static void onLongyuanClickLandScapeAudioTrackDoor() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("stime", System.currentTimeMillis() + "");
        hashMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        hashMap.put("block", "bokonglan2");
        hashMap.put("rseat", "full_dyg");
        hashMap.put("t", "20");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * The argument named rpage is stored under block, while rpage itself is fixed to full-play.
     * The 1080P, 2K and 4K methods differ only in rseat.
     */
    public static void onLongyuanClickLandscapeRate1080P(String rpage) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_languang");
        params.put("block", rpage);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onLongyuanClickLandscapeRate2K(String rpage) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "2K");
        params.put("block", rpage);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onLongyuanClickLandscapeRate4K(String rpage) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "4K");
        params.put("block", rpage);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Sends nothing when hasRate is false. Unlike the other rate methods, it uses the LONGYUAN URL
     * type, fixes the block to bokonglan2, and adds stime, bstp 0 and a random rn.
     */
    public static void onLongyuanClickLandscapeRateBendi(final boolean hasRate, int deviceid) {
        if (hasRate) {
            Map<String, String> params = new HashMap();
            params.put("stime", System.currentTimeMillis() + "");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            params.put("block", "bokonglan2");
            params.put("rseat", "full_ply_bendi");
            params.put("t", "20");
            // A new Random per call. nextInt(1000000) yields 0 to 999999 inclusive with no zero
            // padding, so a draw of 42 is sent as "42" and the length varies.
            params.put("rn", new Random().nextInt(1000000) + "");
            params.put("bstp", "0");
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
        }
    }

    /**
     * Guarded by hasRate: false skips the report entirely. The rpage argument becomes block, as in
     * the 1080P variant. The gaoqing, jisu and liuchang methods below follow the same pattern and
     * differ only in rseat.
     */
    public static void onLongyuanClickLandscapeRateChaoqing720P(final boolean hasRate, String rpage, int deviceid) {
        if (hasRate) {
            Map<String, String> params = new HashMap<>();
            params.put("t", "20");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            params.put("rseat", "full_ply_chaoqing");
            params.put("block", rpage);
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
        }
    }

    /**
     * Same guard and field layout as the chaoqing method, with rseat full_ply_gaoqing.
     */
    public static void onLongyuanClickLandscapeRateGaoqing(final boolean hasRate, String rpage, int deviceid) {
        if (hasRate) {
            Map<String, String> params = new HashMap<>();
            params.put("t", "20");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            params.put("rseat", "full_ply_gaoqing");
            params.put("block", rpage);
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
        }
    }

    /**
     * Same guard and layout, with rseat full_ply_jisu.
     */
    public static void onLongyuanClickLandscapeRateJisu(final boolean hasRate, String rpage, int deviceid) {
        if (hasRate) {
            Map<String, String> params = new HashMap<>();
            params.put("t", "20");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            params.put("rseat", "full_ply_jisu");
            params.put("block", rpage);
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
        }
    }

    /**
     * Same guard and layout, with rseat full_ply_liuchang.
     */
    public static void onLongyuanClickLandscapeRateLiuchang(final boolean hasRate, String rpage, int deviceid) {
        if (hasRate) {
            Map<String, String> params = new HashMap<>();
            params.put("t", "20");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            params.put("rseat", "full_ply_liuchang");
            params.put("block", rpage);
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
        }
    }

    /**
     * Both branches call sendLongyuanPingback with type 20, block live_ply and rseat ply_book.
     * isFull only chooses the full-play or half-play rpage.
     */
    public static void onLongyuanClickLiveAddReserveButton(boolean isFull, int n) {
        if (isFull) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "live_ply", "ply_book", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "live_ply", "ply_book", n);
        }
    }

    /**
     * Mirror of the reserve click with rseat ply_unbook. The two must keep the same block so
     * booking and unbooking line up.
     */
    public static void onLongyuanClickLiveCancelReserveButton(boolean isFull, int n) {
        if (isFull) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "live_ply", "ply_unbook", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "live_ply", "ply_unbook", n);
        }
    }

    /**
     * Reports only when isHomePage is true; otherwise the method does nothing. It goes to the
     * LONGYUAN URL type with force_send true, and the page and block are both offline_ending.
     */
    public static void onLongyuanClickOfflineReplay(boolean isHomePage, int n) {
        if (isHomePage) {
            Map<String, String> map = new HashMap();
            map.put("stime", System.currentTimeMillis() + "");
            map.put("rpage", "offline_ending");
            map.put("t", "20");
            map.put("block", "offline_ending");
            map.put("rseat", "replay_ending");
            map.put("force_send", "true");
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);
        }
    }

    /**
     * Same guard and map as the replay click, with rseat back_ending, so the two ending-page
     * buttons differ only in that field.
     */
    public static void onLongyuanClickOfflineReturn(boolean isHomePage, int n) {
        if (isHomePage) {
            Map<String, String> map = new HashMap();
            map.put("stime", System.currentTimeMillis() + "");
            map.put("rpage", "offline_ending");
            map.put("t", "20");
            map.put("block", "offline_ending");
            map.put("rseat", "back_ending");
            map.put("force_send", "true");
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);
        }
    }

    /**
     * Close on the rate tip layer. It matches the maliu_bottom_layer block of
     * onLandyuanTipShowRate, and isLand chooses the same rpage as the display does.
     */
    public static void onLongyuanClickRateTipClose(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "maliu_bottom_layer");
        params.put("rseat", "shut_down");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * isShareMode picks block share_guide instead of share_show. The content ids are sent as c1,
     * qpid and aid, under the full-play rpage.
     */
    public static void onLongyuanControlLandShow(boolean isShareMode, String c1, String pid, String albumId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", isShareMode ? "share_guide" : "share_show");
        params.put("c1", c1);
        params.put("qpid", pid);
        params.put("aid", albumId);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Half-screen controls display with content ids, under block bokonglan1, the block the
     * half-screen control clicks also use.
     */
    public static void onLongyuanControlShow(String c1, String pid, String albumId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "bokonglan1");
        params.put("c1", c1);
        params.put("qpid", pid);
        params.put("aid", albumId);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Forward drag on the half-screen progress bar. It is the portrait branch of
     * onLongyuanDragSeekBarForwardVideoPlay.
     */
    public static void onLongyuanDragProgressRight() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "bokonglan1");
        params.put("rseat", "half_ply_wqtd");
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Routes a forward drag to one of two fixed reports by orientation.
     */
    public static void onLongyuanDragSeekBarForwardVideoPlay(boolean isLand, int count, int deviceid) {
        Map<String, String> params = new HashMap<>();
        params.put("mcnt", count + "");
        // Landscape goes to the full-play variant (bokonglan2, full_ply_wqtd) and portrait to the
        // half-play one (bokonglan1, half_ply_wqtd). Each variant builds and sends its own map.
        if (isLand) {
            onLongyuanLandDragProgressRight();
        } else {
            onLongyuanDragProgressRight();
        }
    }

    /**
     * The block comes from the caller, and rpage is written here as the literal full_ply or
     * half_ply chosen by isLand.
     */
    public static void onLongyuanFlowOrderShow(boolean isLand, String block) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", block);
        params.put("rpage", isLand ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display of the landscape audio-track card. onLongyuanLandPlayerAudioTrackClick reports taps
     * inside it under the same dygcard block.
     */
    public static void onLongyuanLandAudioTrackUiShow() {
        Map<String, String> map = new HashMap();
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "21");
        map.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "dygcard");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape bitstream panel display. The caller's block is the only variable field.
     */
    public static void onLongyuanLandBitstreamUiShow(String block) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * open selects rseat p_click_dolby_on or p_click_dolby_off, under the fixed block
     * p_download_dolby.
     */
    public static void onLongyuanLandDownloadPlayerClickDolby(boolean open) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", open ? "p_click_dolby_on" : "p_click_dolby_off");
        params.put("block", "p_download_dolby");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The display variant puts the on/off state into the block name itself, p_download_dolby_on or
     * _off, and sets no rseat.
     */
    public static void onLongyuanLandDownloadPlayerShowDolby(boolean open) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", open ? "p_download_dolby_on" : "p_download_dolby_off");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Forward drag on the landscape progress bar. It is the isLand branch of
     * onLongyuanDragSeekBarForwardVideoPlay.
     */
    public static void onLongyuanLandDragProgressRight() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "bokonglan2");
        params.put("rseat", "full_ply_wqtd");
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape episode entry tap. onLongyuanLandEpisodeShow reports the episode panel's display
     * under block xj12.
     */
    public static void onLongyuanLandEpisodeButtonClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_xuanjirukou");
        params.put("block", "bokonglan2");
        params.put("delay", "10");
        params.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Episode panel display, with only t, rpage and block.
     */
    public static void onLongyuanLandEpisodeShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "xj12");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display of the landscape more panel. The settings clicks below report under the same more2
     * block.
     */
    public static void onLongyuanLandMoreShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "more2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Play/pause tap in landscape, with delay and batch like the other bokonglan2 control clicks.
     */
    public static void onLongyuanLandPauseOrPlayClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "bokonglan2");
        params.put("rseat", "full_ply_bfzt");
        params.put("delay", "10");
        params.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Tap inside the audio-track card. It shares block dygcard with onLongyuanLandAudioTrackUiShow
     * and adds its own stime.
     */
    public static void onLongyuanLandPlayerAudioTrackClick() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("stime", System.currentTimeMillis() + "");
        hashMap.put("t", "20");
        hashMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        hashMap.put("rseat", "QP_djdyg");
        hashMap.put("block", "dygcard");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * Skip-intro setting tap in the more panel. rn and stime are regenerated on every call, so two
     * quick taps produce different values.
     */
    public static void onLongyuanLandSettingPlayerJumpClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_tgptw");
        params.put("block", "more2");
        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("bstp", "0");
        // Evaluated left to right: 0 plus the draw is integer addition, and only then is the
        // result concatenated with "". A draw of 4321 gives "4321"; the leading 0 is not a prefix.
        params.put("rn", 0 + new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The screen-size settings clicks for 100, 75 and 50 and the full-size click share this layout
     * and differ only in rseat.
     */
    public static void onLongyuanLandSettingPlayerSize100Click() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_yibai");
        params.put("block", "more2");
        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("bstp", "0");
        params.put("rn", 0 + new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Size option with rseat full_ply_wushi. The rn is built the same way as in the skip-intro
     * click.
     */
    public static void onLongyuanLandSettingPlayerSize50Click() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_wushi");
        params.put("block", "more2");
        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("bstp", "0");
        params.put("rn", 0 + new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Size option with rseat full_ply_qishiwu.
     */
    public static void onLongyuanLandSettingPlayerSize75Click() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_qishiwu");
        params.put("block", "more2");
        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("bstp", "0");
        params.put("rn", 0 + new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Full-size option with rseat full_ply_manp.
     */
    public static void onLongyuanLandSettingPlayerSizeFullClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_manp");
        params.put("block", "more2");
        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("bstp", "0");
        params.put("rn", 0 + new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Subtitle entry in the more panel. It uses rseat QP_djdzm, which
     * onStatisticClickChangeSubtitle also uses under block dzmcard, so the block separates the
     * two.
     */
    public static void onLongyuanLandSettingPlayerSubtitleClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "QP_djdzm");
        params.put("block", "more2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Lock button tap among the bokonglan2 landscape controls.
     */
    public static void onLongyuanLockButtonClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_sdan");
        params.put("block", "bokonglan2");
        params.put("delay", "10");
        params.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Next-episode button in landscape.
     */
    public static void onLongyuanNextButtonClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_djxyj");
        params.put("block", "bokonglan2");
        params.put("delay", "10");
        params.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Play-now button on the autoplay tip layer. It matches the lianbo_bottom_layer block reported
     * by onLongyuanTipShowLand and onLongyuanTipShowPortrait, and isLand selects the rpage.
     */
    public static void onLongyuanNextTipButtonClick(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "play_now");
        params.put("block", "lianbo_bottom_layer");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The argument named block is stored as rseat under the fixed block bokonglan2, so callers
     * pass the button's seat identifier here.
     */
    public static void onLongyuanRateButtonClick(String block) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", block);
        params.put("block", "bokonglan2");
        params.put("delay", "10");
        params.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display of the ad-time tip, with delay 10.
     */
    public static void onLongyuanSaveVIPPreAdTimeTipsShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "ad_tips");
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Page-level show (t=22) of the offline ending page, sent only when isHomePage is true. It
     * uses the LONGYUAN URL type and force_send, like the replay and return clicks on that page.
     */
    public static void onLongyuanShowOfflineReplay(boolean isHomePage, int n) {
        if (isHomePage) {
            Map<String, String> map = new HashMap();
            map.put("stime", System.currentTimeMillis() + "");
            map.put("rpage", "offline_ending");
            map.put("t", "22");
            map.put("force_send", "true");
            PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);
        }
    }

    /**
     * isLiveMode switches both rpage and block: live gives live_half_ply with live_bofangqi1,
     * otherwise the half-play constant with bofangqi1. The content ids and delay 10 are added in
     * both cases.
     */
    public static void onLongyuanShowVideo(String c1, String pid, String albumId, boolean isLiveMode) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        String block;
        if (isLiveMode) {
            params.put("rpage", "live_half_ply");
            block = "live_bofangqi1";
        } else {
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            block = "bofangqi1";
        }
        params.put("block", block);
        params.put("c1", c1);
        params.put("qpid", pid);
        params.put("aid", albumId);
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape counterpart of onLongyuanShowVideo, without content ids. Live mode gives
     * live_full_ply with live_bofangqi2, otherwise the full-play constant with bofangqi2.
     */
    public static void onLongyuanShowVideoLand(boolean isLiveMode) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        String block;
        if (isLiveMode) {
            block = "live_bofangqi2";
            params.put("rpage", "live_full_ply");
        } else {
            block = "bofangqi2";
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        }
        params.put("block", block);
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape display of the autoplay tip, without content ids.
     */
    public static void onLongyuanTipShowLand() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "lianbo_bottom_layer");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Portrait display of the autoplay tip. It carries c1, qpid and aid, which the landscape
     * version omits.
     */
    public static void onLongyuanTipShowPortrait(String c1, String pid, String albumId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "lianbo_bottom_layer");
        params.put("c1", c1);
        params.put("qpid", pid);
        params.put("aid", albumId);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * hasImgTx chooses the full-play or half-play rpage. Otherwise the call is fixed: type 20,
     * null block and rseat player_ayh5_click.
     */
    public static void onLongyuanViewPointBottomAdClick(boolean hasImgTx, int n) {
        if (hasImgTx) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "player_ayh5_click", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "player_ayh5_click", n);
        }
    }

    /**
     * Page-level show (type 22) where the rpage slot holds player_ayguanggao and the block and
     * rseat are null.
     */
    public static void onLongyuanViewPointBottomAdTipShow(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(22, null, "player_ayguanggao", null, null, n);
    }

    /**
     * hasHChar chooses the rpage in the same way as the bottom-ad click; rseat is player_hq_click.
     */
    public static void onLongyuanViewPointClick(boolean hasHChar, int n) {
        if (hasHChar) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "player_hq_click", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "player_hq_click", n);
        }
    }

    /**
     * Page-level show with rpage player_hqtsk.
     */
    public static void onLongyuanViewPointShow(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(22, null, "player_hqtsk", null, null, n);
    }

    /**
     * Offline toast display under the full-play rpage. The caller supplies the block, and
     * force_send is true.
     */
    public static void onOfflineToastShow(String block) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "21");
        parameter.put("block", block);
        parameter.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        parameter.put("force_send", "true");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * Positional call: title goes in the third slot, tvId in the fourth, albumId in the fifth and
     * segmentIndex last, with type 20.
     */
    public static void onSegmentVideoClick(int segmentIndex, String title, String tvId, String albumId) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, title, tvId, albumId, segmentIndex);
    }

    /**
     * hasHint selects fullplaypd or detpd. That value goes in the second argument slot while the
     * third is null, the block is bofangqi_over, and the rseat slot gets an empty string rather
     * than null.
     */
    public static void onSegmentVideoEndShow(boolean hasHint, int hintCount) {
        String rpage = hasHint ? "fullplaypd" : "detpd";
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(21, rpage, null, "bofangqi_over", "", hintCount);
    }

    /**
     * Share-limit VIP click that sends only t and the caller's rseat.
     */
    public static void onShareLimitVipClickPingback(String rseat) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rseat", rseat);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * Share-limit VIP display that sends only t and the caller's block.
     */
    public static void onShareLimitVipShowPingback(String block) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "21");
        parameter.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * Display counterpart of onClickTaldeNexLayer. It keeps the same URL type and block so shows
     * and clicks line up.
     */
    public static void onShowTaldeNexLayer(final String rpage, final String f_sid) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", rpage);
        params.put("block", "hike_back");
        params.put("f_sid", f_sid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /**
     * Landscape rating entrance display. tvId fills block, which matches the block used by
     * onClickLandMovieRatingClose and onClickLandMovieRatingSubmit for the same video, and qpid
     * comes from its own argument.
     */
    public static void onShowLandMovieRatingEntrance(String c1, String albumId, String qpid, String tvId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", tvId);
        params.put("c1", c1);
        params.put("qpid", qpid);
        params.put("aid", albumId);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Half-screen rating entrance display under score_show, the block its clicks use.
     */
    public static void onShowMovieRatingEntrance() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "score_show");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Buy-ticket tab display. The buy clicks use this block string with _Buy or _BuyVIP appended
     * as their rseat.
     */
    public static void onShowVipGiveBuyVideoPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "901011_PlayerLayer_AssetTab_BuyTicket");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Entry icon display. It is the only VIP-give display here that adds delay 10.
     */
    public static void onShowVipGiveIconPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_Player_EnterShow");
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Network-error layer display. No click method in this class reports from this block.
     */
    public static void onShowVipGiveNetworkErrorPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_PlayerLayer_WorryLayer");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * No-asset layer display. Its close and buy-VIP clicks extend this block string with _Close
     * and _BuyVIP.
     */
    public static void onShowVipGiveNoSendTimesPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_PlayerLayer_NoAsset");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Tab display, paired with the TabClick rseat of onClickVipGiveTabPingback.
     */
    public static void onShowVipGiveTabPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_PlayerLayer_TabShow");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Need tips display. Its more link sends this block string with _More.
     */
    public static void onShowVipGiveTipsConsumePingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_PlayerLayer_AssetTab_Need");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Neednt tips display. Its more link sends this block string with _More.
     */
    public static void onShowVipGiveTipsNoConsumePingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_PlayerLayer_AssetTab_Neednt");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Login layer display of the VIP-give flow.
     */
    public static void onShowVipGiveUnloginPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "812181_shareAssetPlayerLayer_Login");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Use-ticket tab display. Its Use and more clicks extend this block string.
     */
    public static void onShowVipGiveUsingCouponPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "901011_PlayerLayer_AssetTab_UseTicket");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Ad skip click. isLand picks full-play with full_ply_ggmgg and qtgg2, or half-play with
     * half_ply_ggmgg and qtgg1. Both branches build the same keys, so the block is added once
     * afterwards.
     */
    public static void onStatisticAdSkipClick(boolean isLand, int adType, int position) {
        Map<String, String> params;
        String block;
        if (isLand) {
            params = new HashMap<>();
            params.put("t", "20");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            params.put("rseat", "full_ply_ggmgg");
            block = "qtgg2";
        } else {
            params = new HashMap<>();
            params.put("t", "20");
            params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            params.put("rseat", "half_ply_ggmgg");
            block = "qtgg1";
        }
        params.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Goes through sendClickCollectPingback with type 20, the half-play rpage and rseat
     * collect_fail. albumId, tvId and c1 come after the rseat, in that order.
     */
    public static void onStatisticAddCollectionFail(String albumId, String tvId, String c1) {
        PlayerPingbackController.getInstance().sendClickCollectPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "collect_fail", albumId, tvId, c1);
    }

    /**
     * Success counterpart of the collection report. Only the rseat collect_success differs.
     */
    public static void onStatisticAddCollectionSuccess(String albumId, String tvId, String c1) {
        PlayerPingbackController.getInstance().sendClickCollectPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "collect_success", albumId, tvId, c1);
    }

    /**
     * rpage is fixed, and the argument named rpage fills block while the one named block fills
     * rseat. bstp is 6 and c1 is passed through.
     */
    public static void onStatisticAddressClick(String rpage, String block, String c1) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "dm_ redenvelop");
        params.put("block", rpage);
        params.put("rseat", block);
        params.put("bstp", "6");
        params.put("c1", c1);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display counterpart of the address click, with the same fixed rpage, bstp and c1, and the
     * caller's rpage stored as block.
     */
    public static void onStatisticAddressDisplay(String rpage, String c1) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", "dm_ redenvelop");
        params.put("block", rpage);
        params.put("bstp", "6");
        params.put("c1", c1);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The integer c1 is turned into a string by concatenation, so 2 becomes "2". mcnt is a fixed
     * literal that onStatisticClickAnimationTips sends as well.
     */
    public static void onStatisticAnimationTipsShow(String aid, String pid, int c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "dhwdl");
        map.put("c1", c1 + "");
        map.put("qpid", pid);
        map.put("aid", aid);
        map.put("mcnt", "chuixiandaoliu0907");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * App-store download success tip click through sendLongyuanPingback, with a null block and
     * rseat 601291_dwldtipclk.
     */
    public static void onStatisticAppstoreDownloadSuccessTipClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "601291_dwldtipclk", n);
    }

    /**
     * Display counterpart. It puts its identifier in the block slot and leaves the rseat null.
     */
    public static void onStatisticAppstoreDownloadSuccessTipShow(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(21, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "601291_dwldtipshw", null, n);
    }

    /**
     * Tap on the blank area of the audio-mode panel. isLand selects the rpage.
     */
    public static void onStatisticAudioModePanelClick(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "audio_mode_blank");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The audio-mode timer clicks below use the half-play rpage with no orientation argument. The
     * landscape timer reports go through sendLongyuanPingback with block more2 instead.
     */
    public static void onStatisticAudioModeShowTimingPanelClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rseat", "clock_on_num");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Timer choice of thirty minutes, rseat clock_30. The 60 and 90 variants differ only in the
     * number.
     */
    public static void onStatisticAudioModeTiming30MinClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rseat", "clock_30");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticAudioModeTiming60MinClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rseat", "clock_60");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticAudioModeTiming90MinClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rseat", "clock_90");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Timer turned off by hand, rseat clock_timeoff_hand.
     */
    public static void onStatisticAudioModeTimingCloseClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rseat", "clock_timeoff_hand");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Timer set to stop at the end of the video, rseat clock_over.
     */
    public static void onStatisticAudioModeTimingVideoCompleteClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rseat", "clock_over");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The audio-mode events with ids send the video id under tvid rather than qpid. Unlike most
     * click and display methods here, they use that key.
     */
    public static void onStatisticAudioPlayError(boolean isLand, String albumid, String tvid, String c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", "audio_mode_error");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("c1", c1);
        map.put("aid", albumid);
        map.put("tvid", tvid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Loading display while switching from audio back to video, block audio_mode_wait01. The
     * opposite direction uses audio_mode_wait02.
     */
    public static void onStatisticAudioToVideoLoadingShow(boolean isLand, String albumid, String tvid, String c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", "audio_mode_wait01");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("c1", c1);
        map.put("aid", albumid);
        map.put("tvid", tvid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Continue-playing choice after a network switch in audio mode.
     */
    public static void onStatisticAudioWifiToMobileContinuePlay(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "audio_mode_continue");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Automatic Dolby activation, sent on LONGYUAN with rseat Dolby_on_auto under dolby_block, the
     * block the manual Dolby clicks report through sendLongyuanPingback.
     */
    public static void onStatisticAutoOpenDolby() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "dolby_block");
        params.put("rseat", "Dolby_on_auto");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /**
     * Display of the back-to-video prompt in audio mode, block audio_mode_back.
     */
    public static void onStatisticBackToVideoShow(boolean isLand, String albumid, String tvid, String c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", "audio_mode_back");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("c1", c1);
        map.put("aid", albumid);
        map.put("tvid", tvid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Buy-info panel clicks use sendLongyuanPingbackNew with type 20, an rpage chosen by isLand, a
     * null block and a fixed rseat.
     */
    public static void onStatisticBuyinfoPanelBuyPackageClick(boolean isLand, int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-dbgm", n);
    }

    public static void onStatisticBuyinfoPanelBuyVideoClick(boolean isLand, int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-5ygmbp", n);
    }

    public static void onStatisticBuyinfoPanelBuyVipClick(boolean isLand, int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-kthjhy", n);
    }

    /**
     * This sub-link click goes through sendLongyuanPingback rather than sendLongyuanPingbackNew.
     * Its rseat BFQ-5ygmbp is the same as the main buy-video click.
     */
    public static void onStatisticBuyinfoPanelSubLinkBuyVideoClick(boolean isLand, int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-5ygmbp", n);
    }

    /**
     * Sub-link buy-VIP click, sent through sendLongyuanPingbackNew with the same rseat as the main
     * buy-VIP click.
     */
    public static void onStatisticBuyinfoPanelSubLinkBuyVipClick(boolean isLand, int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-kthjhy", n);
    }

    /**
     * Capture-related clicks in landscape use block bofangqi2 under the full-play rpage. Those
     * inside the recording views use rpage luping or jietu instead.
     */
    public static void onStatisticCaptureCountTimeCloseClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "JP-done1");
        params.put("block", "bofangqi2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticCaptureIconClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "JP-jietu");
        params.put("block", "bofangqi2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Preview close on the recording page. Like other luping events, it adds stime, bstp 0 and a
     * random rn.
     */
    public static void onStatisticCapturePreViewVideoCloseClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("rseat", "JP-done");
        params.put("block", "JP-shipin");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("bstp", "0");
        params.put("rn", new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Stop button while recording, reported from the full-play page.
     */
    public static void onStatisticCaptureVideoClickStopButton() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "JP_over");
        params.put("block", "bofangqi2");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("bstp", "0");
        params.put("rn", new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Recording created, reported under block error with rseat create_0.
     */
    public static void onStatisticCaptureVideoCreatSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("rseat", "create_0");
        params.put("block", "error");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("bstp", "0");
        params.put("rn", new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The title-editing events share block JP-shipin on the luping page and differ only in rseat.
     */
    public static void onStatisticCaptureVideoEditTitleCancel() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("block", "JP-shipin");
        params.put("rseat", "title_cancel");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticCaptureVideoEditTitleClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("block", "JP-shipin");
        params.put("rseat", "title");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticCaptureVideoEditTitleContinue() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("block", "JP-shipin");
        params.put("rseat", "title_continue");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticCaptureVideoEditTitleSubmit() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("block", "JP-shipin");
        params.put("rseat", "title_submit");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticCaptureVideoEditTitleSubmitSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("block", "JP-shipin");
        params.put("rseat", "submit_success");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Score-task tip display for a signed-in user, block task_login. The signed-out variant below
     * uses block task.
     */
    public static void onStatisticCaptureVideoHasLoginUserToGetScoreTipShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", "luping");
        params.put("block", "task_login");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticCaptureVideoNotLoginUserToGetScoreTipShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", "luping");
        params.put("block", "task");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Query failure, rseat query_-1 under block error. It sits beside the create success report in
     * the same block.
     */
    public static void onStatisticCaptureVideoQueryFail() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("rseat", "query_-1");
        params.put("block", "error");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("bstp", "0");
        params.put("rn", new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Cancel on the screenshot view, rpage jietu.
     */
    public static void onStatisticCaptureViewClickCancel() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "jietu");
        params.put("rseat", "JP-done");
        params.put("block", "JP");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Page-level show (t=22) of the screenshot page, with only an rpage.
     */
    public static void onStatisticCaptureViewShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "22");
        params.put("rpage", "jietu");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The caller's block and rseat pass through. fcValue is stored under the key data-fcval.
     */
    public static void onStatisticChangeDolbyBuyVipClick(String block, String rseat, String fcValue) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("t", "20");
        hashMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        hashMap.put("block", block);
        hashMap.put("rseat", rseat);
        hashMap.put("data-fcval", fcValue);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * The three tip close methods here add stime and share rseat shut_down. Only their block
     * separates them, and each block matches the corresponding Landyuan display method.
     */
    public static void onStatisticChangeDolbyCloseClick(boolean isLand) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("stime", System.currentTimeMillis() + "");
        hashMap.put("t", "20");
        hashMap.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        hashMap.put("block", "dubi_bottom_layer");
        hashMap.put("rseat", "shut_down");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    public static void onStatisticChangeLanguageCloseClick(boolean isLand) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("stime", System.currentTimeMillis() + "");
        hashMap.put("t", "20");
        hashMap.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        hashMap.put("block", "duoyingui_bottom_layer");
        hashMap.put("rseat", "shut_down");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    public static void onStatisticChangeSubtitleCloseClick(boolean isLand) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("stime", System.currentTimeMillis() + "");
        hashMap.put("t", "20");
        hashMap.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        hashMap.put("block", "duozimu_bottom_layer");
        hashMap.put("rseat", "shut_down");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * The c1 argument is stored as c_rclktp, not c1. f_sid is fixed at 9035 and mcnt matches the
     * animation tip display.
     */
    public static void onStatisticClickAnimationTips(String c1) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "dhwdl_qp");
        params.put("block", "dhwdl");
        params.put("mcnt", "chuixiandaoliu0907");
        params.put("c_rclktp", c1);
        params.put("f_sid", "9035");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Close on the animation tip, under the same dhwdl block as its display and its main click.
     */
    public static void onStatisticClickAnimationTipsClose() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "dhwdl_close");
        params.put("block", "dhwdl");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Subtitle switch inside the subtitle card, block dzmcard. onStatisticShowSubtitlePanel
     * reports the card's display.
     */
    public static void onStatisticClickChangeSubtitle() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "dzmcard");
        params.put("rseat", "QP_djdzm");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Download entrance click. The defaults are set first and replaced by the coupon values when
     * the condition below holds.
     */
    public static void onStatisticClickDownloadDialog(boolean hasValidCoupon, CouponsData couponsData, boolean isLand) {
        Map<String, String> map = new HashMap();
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("bstp", "0");
        map.put("stime", String.valueOf(System.currentTimeMillis()));
        map.put("t", "20");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "download_entrance");
        map.put("rseat", "download_entrance_vip");

        // The && chain short-circuits, so getText is never called on a null couponsData.
        // TextUtils.isEmpty treats null and "" alike. When the condition holds, put overwrites
        // block, rseat and bstp and adds mcnt; otherwise the defaults remain and mcnt is absent.
        if (hasValidCoupon && couponsData != null && !TextUtils.isEmpty(couponsData.getText())) {
            map.put("block", CouponsUtils.getBlockValue(couponsData));
            map.put("rseat", CouponsUtils.getRseatValue(couponsData));
            map.put("bstp", "56");
            map.put("mcnt", "qiyue_interact");
        }
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Speed click. The caller's block becomes rseat, and rpage is the literal hot_full_ply.
     */
    public static void onStatisticClickSpeed(String block) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", "hot_full_ply");
        parameter.put("rseat", block);
        parameter.put("block", "bokonglan2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * Subtitle entry tap among the bokonglan2 landscape controls.
     */
    public static void onStatisticClickSubtitleDoor() {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("block", "bokonglan2");
        parameter.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        parameter.put("rseat", "full_dzm");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * isUnable switches rseat between JP-pd-unable and JP-pd, so disabled and enabled taps are
     * counted separately under bofangqi2.
     */
    public static void onStatisticCutVideoButtonClick(boolean isUnable, String c1) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", isUnable ? "JP-pd-unable" : "JP-pd");
        params.put("block", "bofangqi2");
        params.put("c1", c1);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Segment check button on the recording page, with stime, bstp 0 and a random rn.
     */
    public static void onStatisticCutVideoCheckSegmentButtonClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "luping");
        params.put("rseat", "check");
        params.put("block", "JP-shipin");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("bstp", "0");
        params.put("rn", new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The Dolby button display and its on, off and invalid clicks all pass dolby_block. The
     * display has a null rseat; the clicks pass dolby_on, dolby_off or dolby_nclick.
     */
    public static void onStatisticDolbyButtonShow(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(21, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "dolby_block", null, n);
    }

    public static void onStatisticDolbyOffClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "dolby_block", "dolby_off", n);
    }

    public static void onStatisticDolbyOnClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "dolby_block", "dolby_on", n);
    }

    /**
     * Brightness drag left in the more panel. The drag-right method differs only in rseat.
     */
    public static void onStatisticDragLeftLandscapeSettingBrightSeekBarnew() {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        parameter.put("rseat", "full_ply_whtdld");
        parameter.put("block", "more2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    public static void onStatisticDragRightLandscapeSettingBrightSeekBarnew() {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        parameter.put("rseat", "full_ply_wqtdld");
        parameter.put("block", "more2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * Pulls fv and fc out of buyInfo with fetchParam and sends them as v_fv and v_fc. For
     * "fc=abc&fv=12" this gives v_fv "12" and v_fc "abc". A missing key gives "" rather than
     * omitting the field, and a null buyInfo throws at the first lookup.
     */
    public static void onStatisticFcOrFv(String buyInfo) {
        String fv = fetchParam("fv", buyInfo);
        String fc = fetchParam("fc", buyInfo);
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "21");
        parameter.put("block", "vip_ngtpbfq");
        parameter.put("v_fv", fv);
        parameter.put("v_fc", fc);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * First tap on the circular capture icon, rseat JP-pd2 under bofangqi2.
     */
    public static void onStatisticFirstCaptureVideoCircleIconClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "JP-pd2");
        params.put("block", "bofangqi2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Back-to-video in the landscape audio panel, rseat audio_mode_cls. The portrait method sends
     * the same rseat under the half-play rpage.
     */
    public static void onStatisticFullAudioPanelBackToVideoClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "audio_mode_cls");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * openAudio selects audio_mode_opn or audio_mode_cls under block more2. The portrait variant
     * uses block bofangqi1.
     */
    public static void onStatisticFullPanelAudioIconClick(boolean openAudio) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "more2");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", openAudio ? "audio_mode_opn" : "audio_mode_cls");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape back button with content ids attached as c1, aid and qpid.
     */
    public static void onStatisticFullScreenBackButtonClick(String c1, String albumId, String qpid) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", "full_ply_fanhui");
        params.put("block", "bokonglan2");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("c1", c1);
        params.put("aid", albumId);
        params.put("qpid", qpid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Half-screen gesture tap, with rpage half_ply written as a literal. The full-screen version
     * below uses full_ply and bofangqi2.
     */
    public static void onStatisticGestureClick() {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", "half_ply");
        parameter.put("rseat", "VR_half_hand");
        parameter.put("block", "bofangqi1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    public static void onStatisticGestureClickFull() {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", "full_ply");
        parameter.put("rseat", "VR_hand");
        parameter.put("block", "bofangqi2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * The caller's block becomes rseat under block bokonglan1 on the half page.
     * onStatisticGyroClick1 is the full-page form under bokonglan2.
     */
    public static void onStatisticGyroClick(String block) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", "half_ply");
        parameter.put("rseat", block);
        parameter.put("block", "bokonglan1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    public static void onStatisticGyroClick1(String block) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", "full_ply");
        parameter.put("rseat", block);
        parameter.put("block", "bokonglan2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    public static void onStatisticInvalidDolbyClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "dolby_block", "dolby_nclick", n);
    }

    public static void onStatisticLandRatePanelHdrShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "full_ply_hdr");
        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Landscape vote icon tap, sending aid, qpid and cid.
     */
    public static void onStatisticLandVoteIconClick(String aid, String qpid, String cid) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("rseat", "full_ply_vote");
        map.put("block", "bokonglan2");
        map.put("aid", aid);
        map.put("qpid", qpid);
        map.put("cid", cid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape VR tap. It builds the same map as onStatisticGyroClick1.
     */
    public static void onStatisticLandVrClick(String block) {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "20");
        parameter.put("rpage", "full_ply");
        parameter.put("rseat", block);
        parameter.put("block", "bokonglan2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    /**
     * Sends two pingbacks per call: a specific close seat, then full_ply_tgptw. The open method
     * below sends that same second pingback, so that seat counts both choices.
     */
    public static void onStatisticLandscapeAutoSkipSlideCloseClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "BFQ-gd-tpt-gb", n);
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "full_ply_tgptw", n);
    }

    /**
     * Open counterpart: BFQ-gd-tpt-tq first, then the shared full_ply_tgptw.
     */
    public static void onStatisticLandscapeAutoSkipSlideOpenClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "BFQ-gd-tpt-tq", n);
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "full_ply_tgptw", n);
    }

    /**
     * Landscape episode selection through sendLongyuanPingback with rseat BFQ-xj-js.
     */
    public static void onStatisticLandscapeEpisodeClick(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "BFQ-xj-js", n);
    }

    /**
     * The player-score reports from here on share a header: fixed p1, the device id from
     * QyContext, the user id from PlayerPassportUtils, the client version, a random rn, hu from
     * the time argument and stime. Several use t values rpagev or click instead of numeric codes.
     */
    public static void onStatisticLoginPlayerScore30minCompeletToastShow(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        // t is the string rpagev here, not 21. The controller receives it as given.
        map.put("t", "rpagev");
        map.put("rpage", "view_donetoast");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticLoginPlayerScoreShareToastShow(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "rpagev");
        map.put("rpage", "share_donetoast");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Display of the mobile-data audio tip, with ids under c1, aid and tvid.
     */
    public static void onStatisticMobileToAudioTipShow(boolean isLand, String albumId, String tvId, String c1) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "audio_mode_datatips");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("c1", c1);
        params.put("aid", albumId);
        params.put("tvid", tvId);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Continue-playing on the data usage prompt. rpage uses the literal full_ply or half_ply
     * chosen by isLand.
     */
    public static void onStatisticNetDataSizeClickPlay(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "lltx");
        params.put("rseat", "jxbf");
        params.put("rpage", isLand ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * isSecond picks block lltx-2 over lltx, so the first and second data prompts are counted
     * separately.
     */
    public static void onStatisticNetDataSizeShow(boolean isSecond, boolean isLand) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", isSecond ? "lltx-2" : "lltx");
        map.put("rpage", isLand ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Audio-mode choice from the data prompt, under the same lltx block as the continue click.
     */
    public static void onStatisticNetworkPanelClickAudioMode(boolean isLand) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "lltx");
        params.put("rseat", "audio_mode_opn");
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticNextVideoClick(int position) {
    }

    /**
     * Signed-out thirty-minute toast display, rpage view_logpop2, with the shared header.
     */
    public static void onStatisticNotloginPlayerScore30minToastShow(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "rpagev");
        map.put("rpage", "view_logpop2");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Login button on the share prompt. t is the string click, with rseat share_login.
     */
    public static void onStatisticNotloginPlayerScoreSharePanelButtonClick(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "click");
        map.put("rseat", "share_login");
        map.put("rpage", "share_logpop");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Display of that share prompt, with t rpagev and the same rpage share_logpop.
     */
    public static void onStatisticNotloginPlayerScoreSharePanelShow(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "rpagev");
        map.put("rpage", "share_logpop");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * open selects hdr_open or hdr_close under block full_ply_hdr. onStatisticLandRatePanelHdrShow
     * reports the display under that block.
     */
    public static void onStatisticOpenOrCloseHdr(boolean open) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "full_ply_hdr");
        params.put("rseat", open ? "hdr_open" : "hdr_close");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Login click after thirty minutes of viewing, rpage view_logpop1.
     */
    public static void onStatisticPlayerScore30minCompeletClickToLogin(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "click");
        map.put("rseat", "view_login");
        map.put("rpage", "view_logpop1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Display of the same login view. It sends t rpagev while still carrying rseat view_login.
     */
    public static void onStatisticPlayerScore30minCompeletLoginViewShow(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("t", "rpagev");
        map.put("rseat", "view_login");
        map.put("rpage", "view_logpop1");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Task-completion report with no t, rpage or rseat. The zdy value viewdone is the only field
     * beyond the shared header, and the share variant below sends sharedone.
     */
    public static void onStatisticPlayerScore30minTaskHaveDone(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("zdy", "viewdone");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticPlayerScoreShareTaskHaveDone(int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        map.put("stime", System.currentTimeMillis() + "");
        map.put("zdy", "sharedone");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait back-to-video in the audio panel.
     */
    public static void onStatisticPortraitAudioPanelBackToVideoClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "audio_mode");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "audio_mode_cls");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * PK card tap on the half page.
     */
    public static void onStatisticPortraitClickPKCard(final String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "click_fedvot");
        // feedid is omitted entirely for a null or empty pid, so the map then has only t, rpage
        // and rseat.
        if (!TextUtils.isEmpty(pid)) {
            params.put("feedid", pid);
        }
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * openAudio selects the rseat under block bofangqi1.
     */
    public static void onStatisticPortraitPanelAudioIconClick(boolean openAudio) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "bofangqi1");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", openAudio ? "audio_mode_opn" : "audio_mode_cls");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The top banner's back and play clicks and its display share block btl_ljbf.
     */
    public static void onStatisticPortraitTopBannerBackClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "btl_ljbf");
        params.put("rseat", "half_ply_fanhui");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticPortraitTopBannerPlayClick() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "btl_ljbf");
        params.put("rseat", "btl_ljbfclick");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticPortraitTopBannerShow() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "btl_ljbf");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Passes an empty string for block, where most sendLongyuanPingback callers here pass null.
     */
    public static void onStatisticQimoChangeToPortraitClickBack(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "", "cast_f_back_halfscreen", n);
    }

    /**
     * isLand chooses both rpage and rseat: landscape gives the full-play constant with
     * cast_f_trigger, portrait the half-play one with cast_h_trigger.
     */
    public static void onStatisticQimoPushClick(boolean isLand, String c1, int n) {
        String rpage = isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY;
        String rseat = isLand ? "cast_f_trigger" : "cast_h_trigger";
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", rseat);
        params.put("rpage", rpage);
        params.put("c1", c1);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The caller supplies rpage and rseat; the block is null.
     */
    public static void onStatisticRightLandRateClick(String rpage, String rseat, int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, rpage, null, rseat, n);
    }

    /**
     * Play-time report with the shared header but no t or stime. It adds device model, source,
     * view time and video id.
     */
    public static void onStatisticSendPlayerScorePlayTime(final String pid, long view_time, int from, int time) {
        Map<String, String> map = new HashMap();
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiIdV2(QyContext.sAppContext));
        map.put("pu", PlayerPassportUtils.getUserId());
        map.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("hu", time + "");
        // Uri.encode percent-encodes characters outside the unreserved set, so a space in the
        // model name becomes %20.
        map.put("ua_model", Uri.encode(Build.MODEL));
        map.put("from", from + "");
        map.put("view_time", view_time + "");
        // Concatenating with "" turns a null pid into the four-letter text null instead of a
        // missing value.
        map.put("tvid", pid + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * The argument named block is stored under rseat and the one named rseat under block. Callers
     * must therefore pass values in the order of the fields they end up in.
     */
    public static void onStatisticShareCaptureClick(String block, String rpage, String rseat) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", rpage);
        map.put("rseat", block);
        map.put("block", rseat);
        map.put("stime", System.currentTimeMillis() + "");
        map.put("bstp", "0");
        map.put("rn", new Random().nextInt(1000000) + "");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Display twin of onStatisticClickDownloadDialog with t=21. It has the same coupon override,
     * so the click and display of one coupon share its block and rseat.
     */
    public static void onStatisticShowDownloadDialog(boolean hasValidCoupon, CouponsData couponsData, boolean isLand) {
        Map<String, String> map = new HashMap();
        map.put("rn", new Random().nextInt(1000000) + "");
        map.put("bstp", "0");
        map.put("stime", String.valueOf(System.currentTimeMillis()));
        map.put("t", "21");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "download_entrance");
        map.put("rseat", "download_entrance_vip");
        if (hasValidCoupon && couponsData != null && !TextUtils.isEmpty(couponsData.getText())) {
            map.put("block", CouponsUtils.getBlockValue(couponsData));
            map.put("rseat", CouponsUtils.getRseatValue(couponsData));
            map.put("bstp", "56");
            map.put("mcnt", "qiyue_interact");
        }
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Display of the stall auto-rate tip, block autotips. onStatisticsClickLandscapeAutoRateTip
     * reports the click under the same block.
     */
    public static void onStatisticShowKadunAutoRateTip() {
        Map<String, String> parameter = new HashMap();
        parameter.put("t", "21");
        parameter.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        parameter.put("block", "autotips");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, parameter);
    }

    public static void onStatisticShowSubtitlePanel() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "dzmcard");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Switch-to-audio display, using the tvid key like the other audio events.
     */
    public static void onStatisticSwitchToAudioShow(boolean isLand, String albumid, String tvid, String c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", "audio_mode");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("c1", c1);
        map.put("aid", albumid);
        map.put("tvid", tvid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * The landscape timer choices go through sendLongyuanPingback with block more2 and a clock_
     * rseat. The portrait forms earlier in this class use maps under the half-play page.
     */
    public static void onStatisticTimerClose30Minites(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "more2", "clock_30", n);
    }

    public static void onStatisticTimerClose60Minites(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "more2", "clock_60", n);
    }

    public static void onStatisticTimerClose90Minites(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "more2", "clock_90", n);
    }

    /**
     * Timer set to not close the player, half page, without a block.
     */
    public static void onStatisticTimerClosePlayer() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "clock_offno");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Close and use on the timer tip share a null block and the full-play rpage; alarm_turnoff and
     * alarm_turnon tell them apart.
     */
    public static void onStatisticTimerCloseTipClickClose(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "alarm_turnoff", n);
    }

    public static void onStatisticTimerCloseTipClickUse(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "alarm_turnon", n);
    }

    public static void onStatisticTimerCloseVideoEnd(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "more2", "clock_over", n);
    }

    /**
     * isLand pairs full-play with block clock1 and half-play with clock2. The other finish-dialog
     * methods below keep the same pairing.
     */
    public static void onStatisticTimerFinishDialogAutoQuit(boolean isLand, int n) {
        if (isLand) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "clock1", "clock_auto_cls", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "clock2", "clock_auto_cls", n);
        }
    }

    /**
     * Sends the same values as onStatisticTimerFinishDialogContinuePlayClick, rseat
     * clock_continue, so the two are indistinguishable downstream.
     */
    public static void onStatisticTimerFinishDialogClickBackContinuePlay(boolean isLand, int n) {
        if (isLand) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "clock1", "clock_continue", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "clock2", "clock_continue", n);
        }
    }

    /**
     * Return choice on the timer finish dialog, rseat clock_return.
     */
    public static void onStatisticTimerFinishDialogClosePlayerClick(boolean isLand, int n) {
        if (isLand) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "clock1", "clock_return", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "clock2", "clock_return", n);
        }
    }

    public static void onStatisticTimerFinishDialogContinuePlayClick(boolean isLand, int n) {
        if (isLand) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "clock1", "clock_continue", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "clock2", "clock_continue", n);
        }
    }

    /**
     * Timer finished and switched off, rseat clock_timeoff under more2.
     */
    public static void onStatisticTimerFinishQuitTimer(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, "more2", "clock_timeoff", n);
    }

    /**
     * The url argument is stored as fc on the half page, with no block or rseat.
     */
    public static void onStatisticSolvevia(String url) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("t", "20");
        hashMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        hashMap.put("fc", url);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * Display when a video cannot switch to audio, block audio_mode_exit.
     */
    public static void onStatisticVideoNotSupportToAudio(boolean isLand, String albumid, String tvid, String c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", "audio_mode_exit");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("c1", c1);
        map.put("aid", albumid);
        map.put("tvid", tvid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Loading display while switching from video to audio, block audio_mode_wait02.
     */
    public static void onStatisticVideoToAudioLoadingShow(boolean isLand, String albumid, String tvid, String c1) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", "audio_mode_wait02");
        map.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("c1", c1);
        map.put("aid", albumid);
        map.put("tvid", tvid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Page-level show (type 22). isFull picks the rpage, and rasChoices goes in the rseat slot.
     */
    public static void onStatisticVipPanelShow(boolean isFull, int n, String rasChoices) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(22, null, isFull ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, rasChoices, n);
    }

    /**
     * Positional call with the orientation-chosen rpage in the third slot and rseat order_vplay.
     */
    public static void onStatisticsClickFlowOrder(boolean isLand, int n) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "order_vplay", n);
    }

    /**
     * Places the full-play constant in the second slot, leaves the third and fourth null and uses
     * rseat full_data.
     */
    public static void onStatisticsClickFreeNetDataFullPlay(int n) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, null, "full_data", n);
    }

    /**
     * Auto-rate choice. The rpage argument becomes block, as in the other landscape rate methods.
     */
    public static void onStatisticsClickLandscapeAutoRate(String rpage) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_auto");
        params.put("block", rpage);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticsClickLandscapeAutoRateTip() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "full_ply_auto");
        params.put("block", "autotips");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Close and get on the share gift popup share block share_gift on the half page.
     */
    public static void onStatisticsClickPortraitSharePopupWindowClose() {
        Map<String, String> params = new HashMap<>();
        params.put("block", "share_gift");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "share_gift_close");
        params.put("t", "20");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticsClickPortraitSharePopupWindowGet() {
        Map<String, String> params = new HashMap<>();
        params.put("block", "share_gift");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("rseat", "share_gift_get");
        params.put("t", "20");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * isLand only chooses the rpage. rseat live_dy_fcqx and the null block are the same in both
     * branches.
     */
    public static void onStatisticsClickUgcPanelToClosePanel(boolean isLand, int n) {
        if (isLand) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "live_dy_fcqx", n);
        } else {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "live_dy_fcqx", n);
        }
    }

    /**
     * Use-ticket click through sendLongyuanPingbackNew with null rpage and block.
     */
    public static void onStatisticsClickUseTicket(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, null, null, "dianboquan_usenow", n);
    }

    /**
     * The test argument passes straight through. isLand picks both the rpage and the block,
     * full_ply_vip_bfqfc or half_ply_vip_bfqfc.
     */
    public static void onStatisticsShowABLogic(boolean isLand, String test) {
        Map<String, String> params = new HashMap<>();
        params.put("test", test);
        params.put("rpage", isLand ? LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY : LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("t", "21");
        params.put("block", isLand ? "full_ply_vip_bfqfc" : "half_ply_vip_bfqfc");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onStatisticsShowPortraitSharePopupWindow() {
        Map<String, String> params = new HashMap<>();
        params.put("block", "share_gift");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("t", "21");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Page-level ticket notice show (type 22), rpage dianboquan_notice.
     */
    public static void onStatisticsShowTicketNotice(int n) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(22, null, "dianboquan_notice", null, null, n);
    }

    /**
     * Button and icon taps on the zkTA_button block differ only in rseat. The pid goes in as qpid.
     */
    public static void onstatisticLanneDorBtnClickPingback(final String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "zkTA_rk");
        params.put("block", "zkTA_button");
        params.put("qpid", pid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    public static void onstatisticLanneDorIconClickPingback(final String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "zkTA_idolPic");
        params.put("block", "zkTA_button");
        params.put("qpid", pid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * 看见TA 里面点击item的打点
     * @param pid
     */
    public static void onstatisticLanneDorLayerItemClickPingback(final String pid, final String rseat) {
        // Prepending "" turns a null rseat into the text null; any non-null value passes through
        // unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("rseat", "" + rseat);
        params.put("block", "zkTA_layer");
        params.put("qpid", pid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * 看见TA 里面的弹窗里面的打点
     * @param pid
     */
    public static void onstatisticLanneDorLayerShowPingback(final String pid) {
        // Display of the layer whose item clicks are reported by
        // onstatisticLanneDorLayerItemClickPingback under the same block.
        Map<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "zkTA_layer");
        params.put("qpid", pid);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }


    /**
     * Switch to full screen from the segment video, rpage detpd. onSegmentVideoEndShow also uses
     * detpd when hasHint is false.
     */
    public static void segmentVideoChangetoLand() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "detpd");
        params.put("block", "bofangqi");
        params.put("rseat", "fullbtn");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }
}
