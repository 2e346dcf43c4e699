/*
 * Builds and sends player-page statistics pingbacks. Most static methods fill a fresh HashMap with
 * keys such as t, rpage, block and rseat plus caller values, then hand it to the
 * PlayerPingbackController singleton with a PingbackUrlType: LONGYUAN_ALT, LONGYUAN, RECOMMEND or
 * PAOPAO. The PaoPao senders share one pattern: they add optional keys, then append device and
 * account identifiers read through QyContext.sAppContext and fixed s1/s2 values. Many public entry
 * points only forward to another method, some after filtering on full-screen state or a status
 * code. The page-show and click senders split a comma-separated pingback_switch and, for each "2"
 * entry, post a report task to the card work handler instead of reporting on the caller's thread.
 */
package com.iqiyi.qyplayercardview.statistic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.AbstractPingbackAdapter.PingbackUrlType;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;
import org.velreren.basecore.card.pingback.merge.MergePingBack;
import org.velreren.basecore.card.tool.CardWorkHandlerHolder;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 统计信息简单工具类
 */
public class CardViewPingbackTool {
    /**
     * 获得群聊帖子内容的曝光情况
     */
    public static void OnLongyuanPaoPaoShow(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Sends t 21 with usract view and no block or rseat. Like every OnLongyuanPaoPao method
        // below, it forwards all nine caller strings unchanged, and sendPaopaoLongyuanPingback
        // leaves out any that are null or empty.
        sendPaopaoLongyuanPingback("21", null, null, "view", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 群聊帖子点赞
     */
    public static void OnLongyuanPaoPaoClickAgree(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Only the t code and the usract label separate this wrapper from its siblings; the
        // caller's id and list strings pass through as they are.
        sendPaopaoLongyuanPingback("505201_5_1", null, null, "click_favor", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 群聊帖子评论
     */
    public static void OnLongyuanPaoPaoClickComment(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // The comment event differs from the favor event only in t and in the usract label
        // click_comment.
        sendPaopaoLongyuanPingback("505201_71", null, null, "click_comment", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 群聊帖子取消点赞
     */
    public static void OnLongyuanPaoPaoClickAgreeCancel(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Cancelling a favor is a separate event with its own t and usract delete_favor; it does
        // not reuse the favor event with a flag.
        sendPaopaoLongyuanPingback("505201_72", null, null, "delete_favor", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 群聊帖子分享
     */
    public static void OnLongyuanPaoPaoClickShare(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        sendPaopaoLongyuanPingback("505201_12", null, null, "click_share", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 进入群聊页
     */
    public static void OnLongyuanPaoPaoClickDetail(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Opening the detail page uses usract click_detailpage; block and rseat stay unset, so
        // neither key appears in the request.
        sendPaopaoLongyuanPingback("505201_4", null, null, "click_detailpage", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 图片列表中点击图片查看详情
     */
    public static void OnLongyuanPaoPaoClickPhoto(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Picture taps in the image list send usract click_picture with no rseat.
        sendPaopaoLongyuanPingback("505201_40", null, null, "click_picture", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 图片模块中点击投票icon
     */
    public static void OnLongyuanPaoPaoClickPhotoVote(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // This and OnLongyuanPaoPaoClickVote both send usract click_vote, so the t code is the
        // only value that tells a picture-module vote from a video-module vote.
        sendPaopaoLongyuanPingback("505201_56", null, null, "click_vote", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 视频模块中点击视频
     */
    public static void OnLongyuanPaoPaoClickSmallVideo(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Unlike most siblings this one also fills rseat, so the PAOPAO request carries t 20, an
        // rseat and usract click_video together.
        sendPaopaoLongyuanPingback("20", null, "505221_65", "click_video", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 视频模块中点击投票icon
     */
    public static void OnLongyuanPaoPaoClickVote(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Video-module vote: same usract as the picture vote above, different t.
        sendPaopaoLongyuanPingback("505201_54", null, null, "click_vote", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 应用推广条目点击
     */
    public static void OnLongyuanPaoPaoClickAppVideo(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Shares t 20 with the small-video click and is told apart by its own rseat and the usract
        // click_appvideo.
        sendPaopaoLongyuanPingback("20", null, "505221_55", "click_appvideo", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 圈子点击
     */
    public static void OnLongyuanPaoPaoClickCircle(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Circle taps send usract click_circle with the caller's lists.
        sendPaopaoLongyuanPingback("505201_70", null, null, "click_circle", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 专题卡片点击
     */
    public static void OnLongyuanPaoPaoClickSubject(String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {
        // Subject-card taps send usract click_eventcard.
        sendPaopaoLongyuanPingback("505201_73", null, null, "click_eventcard", eidlist, area, bktlist, aid, itemlist, itemposlist, itemsourcelist, cardlist, cardposlist);
    }

    /**
     * 统计屏幕点击时播放暂停及双击的情况
     *
     * @param isFullWindow
     * @param status 0暂停/播放 1播放 2双击
     */
    public static void onLongyuanClickPlayOrPause(boolean isFullWindow, int status, int episode_num, String cats, String p_aid, String qipuId) {
        // Status is examined twice. This first pass handles status 2 in both modes (double-click
        // senders) and status 0 in half screen (onLongyuanPauseOrPlayClick with cats, p_aid and
        // qipuId); every other combination falls through it without sending.
        if (isFullWindow) {
            switch (status) {
                case 0:
                    break;
                case 1:
                    break;
                case 2: // 全屏时双击
                    onLongyuanDoubleClikcVideoLand();
                    break;
            }
        } else {
            switch (status) {
                case 0: // 非全屏时暂停播放
                    onLongyuanPauseOrPlayClick(cats, p_aid, qipuId);
                    break;
                case 1:
                    break;
                case 2: // 非全屏时双击
                    onLongyuanDoubleClikcVideo();
                    break;
            }
        }
        // Second pass: only status 1 reaches a send here, with full-screen or half-screen rpage,
        // block and rseat chosen by isFullWindow. Example: isFullWindow false, status 1 skips the
        // first switch and sends block qtgg1 with rseat half_ply_ggztbf. A status outside 0 to 2
        // sends nothing in either pass, and episode_num does not go into any map.
        if (isFullWindow) {
            if (status != 1) {
                return;
            }
            HashMap<String, String> posMap = new HashMap();
            posMap.put("t", "20");
            posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
            posMap.put("block", "qtgg2");
            posMap.put("rseat", "full_ply_ggbfzt");
            PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
        } else if (status == 1) {
            HashMap<String, String> posMap = new HashMap();
            posMap.put("t", "20");
            posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            posMap.put("block", "qtgg1");
            posMap.put("rseat", "half_ply_ggztbf");
            PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
        }
    }

    /**
     * 统计半屏状态下，双击视频播放器的情况
     */
    public static void onLongyuanDoubleClikcVideo() {
        // Half-screen double-click event built only from fixed values; no video identifiers are
        // attached.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        posMap.put("block", "bofangqi1");
        posMap.put("rseat", "half_ply_shuangjibfzt");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 统计全屏播放状态下，双击视频播放器的情况
     */
    public static void onLongyuanDoubleClikcVideoLand() {
        // Full-screen counterpart of onLongyuanDoubleClikcVideo, differing only in rpage, block
        // and rseat.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        posMap.put("block", "bofangqi2");
        posMap.put("rseat", "full_ply_shuangjibfzt");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 组装推荐展示的统计参数
     */
    private static HashMap<String, String> getCreatMainUIDisplayPingbackData(String adItemTrc, String aidList, int platId, String uid, int cid, String usrAction, String trcPps) {
        // Builds the RECOMMEND map used by prepearData. Event id, bucket and area are cut out of
        // adItemTrc; the rest comes from caller arguments, the signed-in user id and the encoded
        // device id.
        HashMap<String, String> posMap = new HashMap();
        String adEventId = "";
        String adBkt = "";
        String adArea = "";
        // adItemTrc is read only when it splits into exactly six &-separated fields; then the
        // first three become event_id, bkt and area. Any other count, or an empty adItemTrc,
        // leaves all three as empty strings, and they are still put into the map. Example:
        // "event_id=E&bkt=B&area=A&x&y&z" yields E, B and A.
        if (!StringUtils.isEmpty(adItemTrc)) {
            String[] strs = adItemTrc.split("&");
            if (strs.length == 6) {
                adEventId = strs[0];
                // indexOf equal to 0 means the prefix sits at the very start; 9 is the length of
                // "event_id=", just as 4 and 5 below are the lengths of "bkt=" and "area=". A
                // field without its prefix is kept whole.
                if (adEventId != null && adEventId.indexOf("event_id=") == 0) {
                    adEventId = adEventId.substring(9);
                }
                adBkt = strs[1];
                if (adBkt != null && adBkt.indexOf("bkt=") == 0) {
                    adBkt = adBkt.substring(4);
                }
                adArea = strs[2];
                if (adArea != null && adArea.indexOf("area=") == 0) {
                    adArea = adArea.substring(5);
                }
            }
        }
        // The type value is fixed; cid and platform become decimal strings through string
        // concatenation.
        posMap.put("type", "recctplay20121226");
        posMap.put("usract", usrAction);
        posMap.put("ppuid", PlayerPassportUtils.getUserId());
        posMap.put("uid", StringUtils.encoding(QyContext.getQiyiId(QyContext.sAppContext)));
        posMap.put("event_id", adEventId);
        posMap.put("cid", cid + "");
        posMap.put("bkt", adBkt);
        posMap.put("area", adArea);
        posMap.put("platform", platId + "");
        posMap.put("albumlist", aidList);
        posMap.put("mkey", AppConstants.param_mkey_phone);
        posMap.put("source", trcPps);
        posMap.put("aid", uid);

        return posMap;
    }

    /**
     * Picks one of two platform codes depending on ApkInfoUtil.isPpsPackage for the given context.
     */
    private static int getPlatformId(Context context) {
        if (ApkInfoUtil.isPpsPackage(context))
            return 2033;
        return 33;
    }

    /**
     * Joins each model's album id into a comma list and each non-empty rec_src from model.other
     * into a second list, then trims one trailing comma from each. Example: two models with album
     * ids 1 and 2, the first having rec_src a and the second none, give aids "1,2" and trcPps "a".
     * A null list leaves both strings empty.
     */
    @Deprecated
    public static void prepearData(List<_B> daoabilityModels, String adItemTrc, String aid, int cid, String usractId) {
        String aids = "";
        String trcPps = "";
        if (daoabilityModels != null) {
            for (int i = 0; i < daoabilityModels.size(); i++) {
                _B model = daoabilityModels.get(i);
                String tmpVid = StringUtils.toStr(model.click_event.data.album_id, "");
                aids += tmpVid + ",";
                String trc = "";
                if (model.other != null && model.other.get("rec_src") != null) {
                    trc = model.other.get("rec_src");
                }
                // Empty rec_src values are skipped while album ids are always appended, so trcPps
                // can hold fewer entries than aids and the two lists need not line up by position.
                if (!StringUtils.isEmpty(trc)) {
                    trcPps += trc + ",";
                }
            }
        }
        // Removes only the single trailing comma added by the loop's last pass.
        if (!StringUtils.isEmpty(aids) && aids.substring(aids.length() - 1).equals(",")) {
            aids = aids.substring(0, aids.length() - 1);
        }

        if (!StringUtils.isEmpty(trcPps) && trcPps.substring(trcPps.length() - 1).equals(",")) {
            trcPps = trcPps.substring(0, trcPps.length() - 1);
        }

        // Nothing is sent without adItemTrc, even when models were supplied; the platform id is
        // computed only on this path.
        if (!StringUtils.isEmpty(adItemTrc)) {
            Context context = QyContext.sAppContext;
            int platformId = getPlatformId(context);
            HashMap<String, String> posMap = getCreatMainUIDisplayPingbackData(adItemTrc, aids, platformId, aid, cid, usractId, trcPps);
            PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.RECOMMEND, posMap);
        }
    }

    /**
     * Both float-panel entry points pass their arguments straight to prepearData; the surround and
     * recommend panels differ only in what the caller hands in.
     */
    public static void onStatisticFloatPanelSurroundModelShow(List<_B> daoabilityModels, String adItemTrc, String aid, int cid, String usractId) {
        prepearData(daoabilityModels, adItemTrc, aid, cid, usractId);
    }

    public static void onStatisticFloatPanelRecommendModelShow(List<_B> daoabilityModels, String adItemTrc, String aid, int cid, String usractId) {
        // Same delegation as the surround-panel method above.
        prepearData(daoabilityModels, adItemTrc, aid, cid, usractId);
    }

    /**
     * 半屏时点击播次
     */
    public static void onStatisticsClickPoatraitPlayNum(boolean isFullWindow, int num) {
        // Only half-screen taps are reported, through sendLongyuanPingback with 20, the
        // half-screen rpage constant, rseat half_ply_boci and the play count num; full-screen
        // calls send nothing.
        if (!isFullWindow) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY,
                    null, "half_ply_boci", num);
        }
    }

    public static void onStatisticsClickPlayOrPause(boolean isFullWindow, int status, boolean isFullShow, int episode_num, String cats, String p_aid, String p_qpid) {

        // Forwards to onLongyuanClickPlayOrPause, which decides from isFullWindow and status
        // whether and what to send; isFullShow is not passed on.
        onLongyuanClickPlayOrPause(isFullWindow, status, episode_num, cats, p_aid, p_qpid);

    }

    /**
     * 更多面板点击打点
     */
    public static void onStatisticsClickMorePanel(String aId, String rSeat, String tvId, String aid, String c1) {

        // The parameter aId fills rpage, while the lower-case aid fills the aid key; block is
        // always more_list and the caller picks rseat.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", "more_list");
        posMap.put("rpage", aId);
        posMap.put("rseat", rSeat);
        posMap.put("tvid", tvId);
        posMap.put("aid", aid);
        posMap.put("c1", c1);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 统计分享按钮点击
     */
    public static void onStatisticsClickShareBtn(String aId, String blockPositionStr) {
        // rpage comes from aId and block from the caller, so the fixed share_click rseat can be
        // attributed to different sections.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", aId);
        posMap.put("block", blockPositionStr);
        posMap.put("rseat", "share_click");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 统计宫格点击
     */
    public static void onStatisticsClickLikeCard(String aId, String rSeat, String qpid, String aid, String c1) {
        // Grid-card click under the fixed block bofangqi1, with the caller's rpage, rseat and
        // video identifiers.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", "bofangqi1");
        posMap.put("rpage", aId);
        posMap.put("qpid",qpid);
        posMap.put("aid",aid);
        posMap.put("c1", c1);
        posMap.put("rseat", rSeat);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 评论面板操作打点
     */
    public static void onStatisticsCommentPanelOperation(String aid, String qpid, String c1, String rSeat) {
        // Comment-panel actions always use the half-screen rpage and one fixed block; only rseat
        // and the qpid, aid and c1 identifiers vary between calls.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        posMap.put("block", "P:0200120b");
        posMap.put("rseat", rSeat);
        posMap.put("qpid", qpid);
        posMap.put("aid", aid);
        posMap.put("c1", c1);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 曝光feed卡片
     */
    public static void onStatisticsShowFeedCard() {
        // Feed-card exposure with every value fixed, p1 included; no caller data is sent.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "21");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        posMap.put("block", "card_paopao");
        posMap.put("p1", "2_22_222");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 点击feed卡片
     */
    public static void onLongyuanPingbackForFeed(String aid, String qpid, String c1, String rseat, String rpage) {
        // Feed click under the fixed card_paopao block, with caller-chosen rpage and rseat.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", "card_paopao");
        posMap.put("rpage", rpage);
        posMap.put("rseat", rseat);
        posMap.put("c1", c1);
        posMap.put("qpid",qpid);
        posMap.put("aid",aid);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 爱奇艺号区域曝光
     */
    public static void onStatisticsShowIqiyiHao(String cats) {
        // rpage here is the literal half_ply instead of the rpage constant used elsewhere, and the
        // caller's cats go into mcnt rather than c1.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "21");
        posMap.put("rpage", "half_ply");
        posMap.put("block", "P:0200040-3");
        posMap.put("mcnt", cats);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 泡泡或评论入口曝光
     */
    public static void onStatisticsShowPaoPaoOrComment(String blockPositionStr) {
        // Exposure where only block varies; callers choose which entry's block string to pass.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "21");
        posMap.put("rpage", "half_ply");
        posMap.put("block", blockPositionStr);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 曝光统计
     */
    public static void onStatisticsShowLikeCard(String aId, String blockPositionStr) {

        // Generic exposure with caller-chosen rpage (from aId) and block.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "21");
        posMap.put("block", blockPositionStr);
        posMap.put("rpage", aId);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 左滑统计
     */
    public static void onStatisticsSlipLeftOldProgramPanel(boolean isFullWindow, int episode_num) {
        // Delegates to onLongyuanSlipLeftOldProgramPanel, which sends only in half screen.
        onLongyuanSlipLeftOldProgramPanel(isFullWindow, episode_num);
    }

    /**
     * 订阅点击
     */
    @Deprecated
    public static final void pingbackForSubscribeClick(String purl, String rpage, String block, String position, String rSeat, String c1) {
        // Sends on the LONGYUAN type rather than LONGYUAN_ALT and adds bstp, the signed-in user id
        // as pu, and aqyid read through QyContext.
        HashMap<String, String> posMap = new HashMap();
        // Only purl, rpage, block and rSeat are turned from null into empty strings; position and
        // c1 go in as given, null included, which HashMap accepts.
        purl = purl == null ? "" : purl;
        rpage = rpage == null ? "" : rpage;
        block = block == null ? "" : block;
        rSeat = rSeat == null ? "" : rSeat;
        String pu = PlayerPassportUtils.getUserId();
        posMap.put("t", "20");
        posMap.put("bstp", "3");
        posMap.put("pu", pu);
        posMap.put("block", block);
        posMap.put("position", position);
        posMap.put("purl", purl);
        posMap.put("rpage", rpage);
        posMap.put("c1", c1);
        posMap.put("rseat", rSeat);
        posMap.put("aqyid", QyContext.getAQyId(QyContext.sAppContext));
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, posMap);
    }

    /**
     * 右滑选集面板
     */
    public static void onStatisticsSlipRightEpisodePanel(boolean isFullWindow, int episode_num) {

        // Forwards to onLongyuanSlipRightEpisodePanel, which ignores full-screen swipes.
        onLongyuanSlipRightEpisodePanel(isFullWindow, episode_num);
    }

    /**
     * 右滑统计
     */
    public static void onStatisticsSlipRightOldProgramPanel(boolean isFullWindow, int episode_num) {
        // Forwards to onLongyuanSlipRightOldProgramPanel, which ignores full-screen swipes.
        onLongyuanSlipRightOldProgramPanel(isFullWindow, episode_num);
    }

    public static void onStatisticsSegmentClickLikeCard(String aId, String blockPositionStr, String rSeat) {

        // Click event where rpage (from aId), block and rseat all come from the caller; t is the
        // only fixed key.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", blockPositionStr);
        posMap.put("rpage", aId);
        posMap.put("rseat", rSeat);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    public static void onLongyuanOldShowSlipLeft() {

        // Fixed half-screen block with rseat lyxj2_zh; onLongyuanOldShowSlipRight differs only in
        // its rseat lyxj2_yh.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        posMap.put("block", "P:0200020b");
        posMap.put("rseat", "lyxj2_zh");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    public static void onLongyuanOldShowSlipRight() {

        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        posMap.put("block", "P:0200020b");
        posMap.put("rseat", "lyxj2_yh");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    public static void onLongyuanSlipLeftOldProgramPanel(boolean isFullWindow, int episode_num) {
        // Full-screen swipes are dropped; episode_num is not used in the event.
        if (!isFullWindow) {
            onLongyuanOldShowSlipLeft();
        }

    }

    public static void onLongyuanSlipRightOldProgramPanel(boolean isFullWindow, int episode_num) {
        // Same half-screen-only rule as the left-swipe method above.
        if (!isFullWindow) {
            onLongyuanOldShowSlipRight();
        }

    }

    public static void onLongyuanSlipRightEpisodePanel(boolean isFullWindow, int episode_num) {
        // Half-screen only; the block differs from the one used by the old program panel swipes.
        if (!isFullWindow) {
            HashMap<String, String> posMap = new HashMap();
            posMap.put("t", "20");
            posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            posMap.put("rseat", "jjxj2_yh");
            posMap.put("block", "P:0200010b");
            PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
        }

    }

    public static void onLongyuanSeriesDown(String blockPositionStr) {
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        // A literal "b" is appended to the caller's block, so a caller passing X sends Xb.
        posMap.put("block", blockPositionStr + "b");
        posMap.put("rseat", "xl2_xh");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    public static void onLongyuanPauseOrPlayClick(String cats, String p_aid, String p_qpid) {
        // Reached from onLongyuanClickPlayOrPause for status 0 in half screen; unlike the other
        // play-state events it carries c1, aid and qpid.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        posMap.put("block", "bokonglan1");
        posMap.put("rseat", "half_ply_bfzt");
        posMap.put("c1", cats);
        posMap.put("aid", p_aid);
        posMap.put("qpid", p_qpid);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    
    }

    /**
     * 统计公屏feed简介区
     */
    public static void onLongyuanPingbackForDetailFeedRelateCircle(String aid, String qpid, String c1, String block, String rseat, String rpage) {
        // Caller supplies block, rpage and rseat; p2 is fixed to the same value as in
        // onLongyuanPingbackForDatailFeed.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", block);
        posMap.put("rpage", rpage);
        posMap.put("rseat", rseat);
        posMap.put("c1", c1);
        posMap.put("qpid", qpid);
        posMap.put("aid", aid);
        posMap.put("p2", "8500");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    public static void onLongyuanPingbackForDatailFeed(String aid, String qpid, String c1, String rseat, String rpage) {
        // Detail-feed click with a fixed block detail_paopao and the same fixed p2 as the
        // related-circle event.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", "detail_paopao");
        posMap.put("rpage", rpage);
        posMap.put("rseat", rseat);
        posMap.put("c1", c1);
        posMap.put("qpid", qpid);
        posMap.put("aid", aid);
        posMap.put("p2", "8500");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);

    }

    public static void onLongyuanPingbackForDetailFeedAgree(String aid, String qpid, String c1, String rseat, String rpage, String feedId, String userId) {
        // Adds feedid and pp_wallid, the latter filled from userId, but unlike
        // onLongyuanPingbackForDatailFeed sends no p2.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "20");
        posMap.put("block", "detail_paopao");
        posMap.put("rpage", rpage);
        posMap.put("rseat", rseat);
        posMap.put("c1", c1);
        posMap.put("qpid", qpid);
        posMap.put("aid", aid);
        posMap.put("feedid", feedId);
        posMap.put("pp_wallid", userId);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }

    /**
     * 发送泡泡公共参数打点
     */
    public static void sendPaopaoCommonParm(String t, String block, String rseat, String usract, String aid, CardStatistics cardStatistics) {

        // Each caller value is put only when TextUtils.isEmpty is false, so a null or empty value
        // leaves its key out instead of sending a blank.
        HashMap<String, String> posMap = new HashMap();

        if (!TextUtils.isEmpty(t)) {
            posMap.put("t", t);
        }

        if (!TextUtils.isEmpty(block)) {
            posMap.put("block", block);
        }

        if (!TextUtils.isEmpty(rseat)) {
            posMap.put("rseat", rseat);
        }

        if (!TextUtils.isEmpty(usract)) {
            posMap.put("usract", usract);
        }

        if (!TextUtils.isEmpty(aid)) {
            posMap.put("aid", aid);
        }

        // A null cardStatistics skips every list key; eventId and bucket are sent under the names
        // eidlist and bktlist.
        if (cardStatistics != null) {
            if (!TextUtils.isEmpty(cardStatistics.eventId)) {
                posMap.put("eidlist", cardStatistics.eventId);
            }
            if (!TextUtils.isEmpty(cardStatistics.area)) {
                posMap.put("area", cardStatistics.area);
            }
            if (!TextUtils.isEmpty(cardStatistics.bucket)) {
                posMap.put("bktlist", cardStatistics.bucket);
            }
            if (!TextUtils.isEmpty(cardStatistics.itemlist)) {
                posMap.put("itemlist", cardStatistics.itemlist);
            }
            if (!TextUtils.isEmpty(cardStatistics.itemposlist)) {
                posMap.put("itemposlist", cardStatistics.itemposlist);
            }
            if (!TextUtils.isEmpty(cardStatistics.itemsourcelist)) {
                posMap.put("itemsourcelist", cardStatistics.itemsourcelist);
            }
            if (!TextUtils.isEmpty(cardStatistics.cardlist)) {
                posMap.put("cardlist", cardStatistics.cardlist);
            }
            if (!TextUtils.isEmpty(cardStatistics.cardposlist)) {
                posMap.put("cardposlist", cardStatistics.cardposlist);
            }

        }
        // Identity keys are added on every call: type bubblerec, the encoded device id as uid, the
        // user id or an empty string as pu, IMEI, encoded MAC, OpenUDID, client version, and fixed
        // s1 and s2. None shares a name with the optional keys above, so nothing the caller set is
        // replaced.
        Context context = QyContext.sAppContext;
        posMap.put("type", "bubblerec");
        posMap.put("uid", StringUtils.encoding(QyContext.getQiyiId(context)));
        posMap.put("pu", StringUtils.toStr(PlayerPassportUtils.getUserId(), ""));
        posMap.put("imei", QyContext.getIMEI(context));
        posMap.put("macid", QyContext.getEncodedMacAddress(context));
        posMap.put("openudid", QyContext.getOpenUDID(context));
        posMap.put("popv", QyContext.getClientVersion(context));

        posMap.put("s1", "playpg1");
        posMap.put("s2", "playpg2");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.PAOPAO, posMap);
    }

    /**
     * Short form with no block, rseat or usract.
     */
    public static void sendPaopaoCommonParm(String t, String aid, CardStatistics cardStatistics) {
        sendPaopaoCommonParm(t, null, null, null, aid, cardStatistics);
    }

    /**
     * Sends only t plus the identity keys.
     */
    public static void sendPaopaoCommonParm(String t) {
        sendPaopaoCommonParm(t, null, null, null, null, null);
    }

    /**
     * Field-by-field form of sendPaopaoCommonParm that takes the list values as separate strings
     * instead of a CardStatistics; the OnLongyuanPaoPao methods all come through here. The same
     * empty-check rule and the same identity keys apply.
     */
    public static void sendPaopaoLongyuanPingback(String t, String block, String rseat, String usract, String eidlist, String area, String bktlist, String aid, String itemlist, String itemposlist, String itemsourcelist, String cardlist, String cardposlist) {

        HashMap<String, String> posMap = new HashMap();

        if (!TextUtils.isEmpty(t)) {
            posMap.put("t", t);
        }

        if (!TextUtils.isEmpty(block)) {
            posMap.put("block", block);
        }

        if (!TextUtils.isEmpty(rseat)) {
            posMap.put("rseat", rseat);
        }

        if (!TextUtils.isEmpty(usract)) {
            posMap.put("usract", usract);
        }

        if (!TextUtils.isEmpty(eidlist)) {
            posMap.put("eidlist", eidlist);
        }

        if (!TextUtils.isEmpty(area)) {
            posMap.put("area", area);
        }

        if (!TextUtils.isEmpty(bktlist)) {
            posMap.put("bktlist", bktlist);
        }

        if (!TextUtils.isEmpty(aid)) {
            posMap.put("aid", aid);
        }

        if (!TextUtils.isEmpty(itemlist)) {
            posMap.put("itemlist", itemlist);
        }

        if (!TextUtils.isEmpty(itemposlist)) {
            posMap.put("itemposlist", itemposlist);
        }

        if (!TextUtils.isEmpty(itemsourcelist)) {
            posMap.put("itemsourcelist", itemsourcelist);
        }

        if (!TextUtils.isEmpty(cardlist)) {
            posMap.put("cardlist", cardlist);
        }

        if (!TextUtils.isEmpty(cardposlist)) {
            posMap.put("cardposlist", cardposlist);
        }
        Context context = QyContext.sAppContext;
        posMap.put("type", "bubblerec");
        posMap.put("uid", StringUtils.encoding(QyContext.getQiyiId(context)));
        posMap.put("pu", StringUtils.toStr(PlayerPassportUtils.getUserId(), ""));
        posMap.put("imei", QyContext.getIMEI(context));
        posMap.put("macid", QyContext.getEncodedMacAddress(context));
        posMap.put("openudid", QyContext.getOpenUDID(context));
        posMap.put("popv", QyContext.getClientVersion(context));

        posMap.put("s1", "playpg1");
        posMap.put("s2", "playpg2");

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.PAOPAO, posMap);
    }

    /**
     * Takes only cardposlist from CardStatistics, then lets AddPaoPaoCommonParams fill t, rpage,
     * ids and identity keys before sending.
     */
    public static void sendPaopaoLongyuanPingbackTopic(String t, String rpage, String wallid, String eventid, String feedid, CardStatistics cardStatistics) {
        HashMap<String, String> posMap = new HashMap();
        if (cardStatistics != null) {
            if (!TextUtils.isEmpty(cardStatistics.cardposlist)) {
                posMap.put("cardposlist", cardStatistics.cardposlist);
            }
        }
        AddPaoPaoCommonParams(posMap, t, rpage, wallid, eventid, feedid);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.PAOPAO, posMap);
    }

    /**
     * Overload chosen when the caller holds EventStatistics; it takes cardlist, aid and
     * itemsourcelist instead of cardposlist.
     */
    public static void sendPaopaoLongyuanPingbackTopic(String t, String rpage, String wallid, String eventid, String feedid, EventStatistics cardStatistics) {
        HashMap<String, String> posMap = new HashMap();
        if (cardStatistics != null) {
            if (!TextUtils.isEmpty(cardStatistics.cardlist)) {
                posMap.put("cardlist", cardStatistics.cardlist);
            }
            if (!TextUtils.isEmpty(cardStatistics.aid)) {
                posMap.put("aid", cardStatistics.aid);
            }
            if (!TextUtils.isEmpty(cardStatistics.itemsourcelist)) {
                posMap.put("itemsourcelist", cardStatistics.itemsourcelist);
            }
        }
        AddPaoPaoCommonParams(posMap, t, rpage, wallid, eventid, feedid);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.PAOPAO, posMap);
    }

    /**
     * Fills the given map and sends nothing, so callers must send afterwards. Optional keys here
     * are skipped only on null, so an empty string is still sent, unlike the isEmpty checks
     * elsewhere. On top of the shared identity keys it adds qyidv2 and u, the latter holding the
     * IMEI again.
     */
    private static void AddPaoPaoCommonParams(HashMap<String, String> posMap, String t, String rpage, String wallid, String eventid, String feedid) {
        if (t != null)
            posMap.put("t", t);
        if (rpage != null)
            posMap.put("rpage", rpage);
        if (wallid != null)
            posMap.put("wallid", wallid);
        if (eventid != null)
            posMap.put("eventid", eventid);
        if (feedid != null)
            posMap.put("feedid", feedid);
        Context context = QyContext.sAppContext;
        posMap.put("type", "bubblerec");
        posMap.put("uid", StringUtils.encoding(QyContext.getQiyiId(context)));
        posMap.put("pu", StringUtils.toStr(PlayerPassportUtils.getUserId(), ""));
        posMap.put("imei", QyContext.getIMEI(context));
        posMap.put("macid", QyContext.getEncodedMacAddress(context));
        posMap.put("openudid", QyContext.getOpenUDID(context));
        posMap.put("popv", QyContext.getClientVersion(context));
        posMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        posMap.put("u", QyContext.getIMEI(context));

        posMap.put("s1", "playpg1");
        posMap.put("s2", "playpg2");
    }

    public static void sendLongyuanNewPingbackPageShow(Page page, final Bundle args) {
        // A null page or a missing switch sends nothing. Each "2" entry in the comma list posts
        // its own builder-19 task, so a repeated "2" reports more than once. The task runs later
        // on the card work handler, and the page and args references are read at that time.
        if (page == null || null == page.pingback_switch) return;
        String[] switch_value = page.pingback_switch.split(",");
        for (String value : switch_value) {
            if ("2".equals(value)) {
                CardWorkHandlerHolder.getCardWorkHandler().getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        MergePingBack.getReporterFactory().getPingbackReporterBuilder(19)
                                .initWith(page)
                                .initWith(args)
                                .report();
                    }
                });

            }
        }
    }

    public static void sendLongyuanNewPingbackClick(final Object target, final Bundle args) {
        if (null == target) return;
        // For an _ITEM whose card and switch both exist, the method returns after the loop whether
        // or not anything was posted. An _ITEM without them falls through to the Card check below.
        if (target instanceof _ITEM) {
            _ITEM block = (_ITEM) target;
            String value = null;
            if (null != block.card && null != block.card.pingback_switch) {
                value = block.card.pingback_switch;
                for (String v : value.split(",")) {
                    // An item without a click_event posts nothing even when the switch contains
                    // "2".
                    if ("2".equals(v) && block.click_event != null) {
                        CardWorkHandlerHolder.getCardWorkHandler().getWorkHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The task casts target again; builder 18 gets index 0 with the
                                // item's card, then the item, then args, in that order.
                                MergePingBack.getReporterFactory().getPingbackReporterBuilder(18)
                                        .initWith(0, ((_ITEM) target).card)
                                        .initWith((_ITEM) target)
                                        .initWith(args)
                                        .report();
                            }
                        });
                    }
                }
                return;
            }
        }

        // Card targets post one builder-18 task per "2" entry; targets of any other type send
        // nothing.
        if (target instanceof Card && ((Card) target).pingback_switch != null) {
            String[] cards_value = ((Card) target).pingback_switch.split(",");
            for (String value : cards_value) {
                if ("2".equals(value)) {
                    CardWorkHandlerHolder.getCardWorkHandler().getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            MergePingBack.getReporterFactory().getPingbackReporterBuilder(18)
                                    .initWith(0, (Card) target)
                                    .initWith(args)
                                    .report();
                        }
                    });
                }
            }
        }

    }

    /**
     * 填充广告block点击/关闭打点
     *
     * @param block  block值
     * @param rseat  rseat值
     */
    private static void sendAdClickOrClosePingback(String block, String rseat) {
        // Both values must be non-empty; otherwise the call returns without sending.
        if (StringUtils.isEmpty(block) || StringUtils.isEmpty(rseat)) {
            return;
        }
        HashMap<String, String> pingbackParams = new HashMap<String, String>();
        pingbackParams.put("t", "20");
        pingbackParams.put("rpage", "half_ply");
        pingbackParams.put("block", block);
        pingbackParams.put("rseat", rseat);

        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, pingbackParams);
    }

    /**
     * 填充广告点击打点
     *
     * @param block block值
     */
    public static void sendAdClickPingback(String block) {
        // Click and close share one sender and differ only in the fixed rseat passed.
        sendAdClickOrClosePingback(block, "ad_jump");
    }

    /**
     * 填充广告关闭打点
     *
     * @param block block值
     */
    public static void sendAdClosePingback(String block) {
        // Close events use rseat ad_delete; an empty block still drops the event.
        sendAdClickOrClosePingback(block, "ad_delete");
    }

    public static void sendCommonSectionShowPingback(String rpage, String block) {
        // Generic section exposure with caller-chosen rpage and block.
        HashMap<String, String> posMap = new HashMap();
        posMap.put("t", "21");
        posMap.put("rpage", rpage);
        posMap.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, posMap);

    }

    /**
     * 频道META区域曝光
     */
    public static void sendChannelMetaShowPingback(String rpage, String block, String conrunid) {
        // The caller's conrunid is sent under the key c1.
        HashMap<String, String> posMap = new HashMap(3);
        posMap.put("t", "21");
        posMap.put("rpage", rpage);
        posMap.put("block", block);
        posMap.put("c1", conrunid);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, posMap);
    }
}
