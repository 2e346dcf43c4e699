/*
 * Turns card-side video data into player SDK request objects, and maps player-side results back
 * into card-side models. The instance parse methods pull the play URL, ctype and ps from the
 * video's click event and hand them to the private static parse. That method checks the ids, fills
 * a PlayData.Builder with the address, source and bitrate, applies the play-record policy, and
 * attaches the statistics built by parserPlayerStatistics, which packs page, card, block and
 * click-event values into one JSON string. The two-argument parse passes flag 8 and a Bundle from
 * buildExtraInfo, whose "from_feed" and "current_feed" keys are read back by buildFeedinfo. The
 * other public helpers copy buy info, errors, rates and live status into card models and build
 * preload requests.
 */
package org.velreren.android.card.video;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.feedprecache.PlayerPreloadTool;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.CardVideoBuyInfo;
import org.velreren.basecard.common.video.CardVideoContentArea;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.constants.CardVideoPlayFlag;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Holds no fields; every helper is static, and only the two parse entry points need an instance.
 */
public class CardVideoBaseDataParser {

    /**
     * Every policy value equal to -1999999997 is skipped, so the builder keeps whatever it already
     * had for that setting. Nothing happens at all when the policy is null.
     */
    protected static void applyPlayRecordPolicy(PlayData.Builder builder, CardVideoData videoData, int playFlag) {
        if (videoData.policy != null) {
            int writePlayRecord = videoData.policy.writePlayRecord();
            int readPlayRecord = videoData.policy.readPlayRecord();
            int timeForPlayRecord = videoData.policy.timeForPlayRecord();
            int sendVVlog = videoData.policy.sendVVlog();
            if (writePlayRecord != -1999999997) {
                // Any positive value turns saving on; zero or a negative value other than the skip
                // value turns it off.
                builder.isSaveRC(writePlayRecord > 0);
            }
            // When bit 64 of playFlag is set, rcCheckPolicy(2) is forced whatever readPlayRecord
            // says. Otherwise a nonzero readPlayRecord gives 0, zero gives 2, and the skip value
            // leaves the builder alone.
            if (!CardVideoPlayFlag.has(playFlag, 64)) {
                if (readPlayRecord != -1999999997) {
                    if (readPlayRecord != 0) {
                        builder.rcCheckPolicy(0);
                    } else {
                        builder.rcCheckPolicy(2);
                    }
                }
            } else {
                builder.rcCheckPolicy(2);
            }
            // Only a positive time is applied, so the negative skip value also falls out here.
            if (timeForPlayRecord > 0) {
                builder.saveRcTime(timeForPlayRecord);
            }
            if (sendVVlog != -1999999997) {
                builder.isUploadVV(sendVVlog > 0);
            }
            // The start position is set only when truncation play is on and the start time is
            // nonzero.
            if (videoData.policy.truncationPlay() && videoData.getStartTime() != 0) {
                builder.playTime(videoData.getStartTime());
            }
            // This is exact equality, not a bit test, so a combined flag such as 4|64 = 68 does
            // not set playType(1).
            if (4 == playFlag || 8 == playFlag) {
                builder.playType(1);
            }

        }
    }

    /**
     * Maps playFlag to "vvauto": 4 gives 1, 8 gives 3, and every other value, combined flags
     * included, gives 2. A JSONException is rethrown only in debug builds; in release the key is
     * left out.
     */
    static void putVvAuto(JSONObject json, int playFlag) {
        try {
            if (playFlag == 4) {
                json.put("vvauto", 1);
            } else if (playFlag == 8) {
                json.put("vvauto", 3);
            } else {
                json.put("vvauto", 2);
            }
        } catch (JSONException e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
        }
    }

    /**
     * A video counts as invalid only when all three sources are missing: the tvId fails
     * notValidVideoId and both the local path and the play URL are empty. A tvId alone, a path
     * alone or a URL alone is enough to pass. The data-missing report goes out only for
     * CardV3VideoData.
     */
    protected static boolean isInvalidVideo(CardVideoData videoData, String tvId, String albumId, String playUrl,
                                            String videoPath) {
        if (CardVideoDataUtils.notValidVideoId(tvId) && TextUtils.isEmpty(videoPath)
                && TextUtils.isEmpty(playUrl)) {
            if (videoData instanceof CardV3VideoData) {
                CardV3ExceptionHandler.onDataMissing(((CardV3VideoData) videoData).data, "card_short_tvid_invalid", "The tvId of the video is NULL on play!");
            }
            return true;
        }
        return false;
    }

    /**
     * A null bundle is replaced by a new one. Each key is written only when the matching feed id
     * is non-empty, so a reused bundle keeps any earlier value for a key that is skipped.
     */
    public static Bundle buildExtraInfo(Bundle extraInfo, CardVideoData oldVideoData,
                                        CardVideoData newVideoData) {
        if (extraInfo == null) {
            extraInfo = new Bundle();
        }
        String feedidPre = parseFeedId(oldVideoData);
        if (!TextUtils.isEmpty(feedidPre)) {
            extraInfo.putString("from_feed", feedidPre);
        }

        String feedidCurrent = parseFeedId(newVideoData);
        if (!TextUtils.isEmpty(feedidCurrent)) {
            extraInfo.putString("current_feed", feedidCurrent);
        }
        return extraInfo;
    }

    private static void buildFeedinfo(Bundle extraInfo, JSONObject json, int playFlag) {
        if (extraInfo != null) {
            try {
                // "current_feed" is copied for every flag, but "from_feed" only when playFlag is
                // 8, the flag the two-argument parse passes.
                String feedidCurrent = extraInfo.getString("current_feed");
                if (!TextUtils.isEmpty(feedidCurrent)) {
                    json.put("feedid", feedidCurrent);
                }

                if (playFlag == 8) {
                    String feedidPre = extraInfo.getString("from_feed");
                    if (!TextUtils.isEmpty(feedidPre)) {
                        json.put("from_feedid", feedidPre);
                    }
                }
            } catch (JSONException e) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(e);
                }
            }


        }
    }

    /**
     * isFun is set only when the click event, its data and is_fan are all non-null, so the
     * builder's own default stays otherwise.
     */
    private static void buildIsFan(Event clickEvent, PlayerStatistics.Builder builder) {
        if (clickEvent != null && clickEvent.data != null && clickEvent.data.is_fan != null) {
            builder.isFun(clickEvent.data.is_fan);
        }
    }

    /**
     * Returns null when there is no policy. Each of the three upload switches is set only when it
     * differs from -1999999997, and a positive value means true. For example, needBiVV 1, needIrVV
     * 0 and needSdkVV -1999999997 give VV upload true, IR upload false and the third left at its
     * default.
     */
    @Nullable
    public static QYPlayerConfig buildPlayerConfig(CardVideoData videoData) {
        if (videoData != null && videoData.policy != null) {
            int needBiVV = videoData.policy.needBiVV();
            int needIrVV = videoData.policy.needIrVV();
            int needSdkVV = videoData.policy.needSdkVV();
            QYPlayerStatisticsConfig.Builder statistics = new QYPlayerStatisticsConfig.Builder();
            if (needBiVV != -1999999997) {
                statistics.isNeedUploadVV(needBiVV > 0);
            }

            if (needIrVV != -1999999997) {
                statistics.isNeedUploadIR(needIrVV > 0);
            }

            if (needSdkVV != -1999999997) {
                statistics.isNeedUploadQiyi(needSdkVV > 0);
            }

            return new QYPlayerConfig.Builder().statisticsConfig(statistics.build()).build();
        }
        return null;
    }

    /**
     * Reads "playerType" from the page's key-value map and writes nothing when it is empty.
     */
    private static void buildVvPlayerType(Page page, JSONObject json) {
        if (page != null && json != null) {
            try {
                String playerType = page.getVauleFromKv("playerType");
                if (TextUtils.isEmpty(playerType)) {
                    return;
                }
                json.put("playerType ", playerType);
            } catch (JSONException e) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(e);
                }
            }
        }
    }

    /**
     * Writes "iscache" as 1 when the page's cache timestamp is positive, else 0.
     */
    private static void buildVviscache(Page page, JSONObject json) {
        if (page != null && json != null) {
            try {
                json.put("iscache", page.getCacheTimestamp() > 0 ? 1 : 0);
            } catch (JSONException e) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(e);
                }
            }
        }
    }

    /**
     * A non-empty "from_subtype" in extraInfo overrides the card's from_subtype, and the card's
     * value is passed as the fallback default. For example, with a card value of "3", an extra
     * value of "7" gives 7, while an empty extra value gives 3. card.page is dereferenced, so it
     * must be non-null here.
     */
    private static void builderCardStatistics(PlayerStatistics.Builder builder, Card card, CardStatistics cardStatistics, Bundle extraInfo) {
        if (cardStatistics != null) {
            builder.fromType(StringUtils.toInt(cardStatistics.from_type, 0));
            int fromSubTypeInt = StringUtils.toInt(cardStatistics.from_subtype, 0);
            if (extraInfo != null) {
                String subType = extraInfo.getString("from_subtype");
                if (!TextUtils.isEmpty(subType)) {
                    int subTypeInt = StringUtils.toInt(subType, fromSubTypeInt);
                    builder.fromSubType(subTypeInt);
                } else {
                    builder.fromSubType(fromSubTypeInt);
                }
            } else {
                builder.fromSubType(fromSubTypeInt);
            }

            String pageSource = card.page.pageBase != null ? card.page.pageBase.getPageId() : "";

            // The result has the form "<pageId>,<cardId>:<position>,1". For example, page "p1",
            // card "c9" and position 2 give "p1,c9:2,1"; with no pageBase the leading page id is
            // empty.
            StringBuilder info = new StringBuilder().append(pageSource).append(",").append(card.id)
                    .append(":").append(cardStatistics.getPosition()).append(",1");
            builder.cardInfo(info.toString());
            builder.bstp(cardStatistics.bstp);
        }
    }

    /**
     * Returns null for an invalid video. A local path is preferred as the address (type 6). The
     * play URL is used (type 4) only when the tvId is not valid; otherwise no address is set, and
     * the builder has only the album and tv ids. -10000 from the caller means source or ctype was
     * not provided.
     */
    private static PlayData parse(CardV3VideoData videoData, String playUrl, int playsource, int ctype, int playFlag, Bundle extraInfo) {
        String tvId = videoData.getTvId();
        String albumId = videoData.getAlbumId();
        String videoPath = videoData.getLocalVideoPath();
        if (CardVideoBaseDataParser.isInvalidVideo(videoData, tvId, albumId, playUrl, videoPath)) {
            return null;
        }

        PlayData.Builder builder = new PlayData.Builder(albumId, tvId);
        if (!TextUtils.isEmpty(videoPath)) {
            builder.playAddr(videoPath);
            builder.playAddressType(6);
        } else if (!TextUtils.isEmpty(playUrl) && CardVideoDataUtils.notValidVideoId(tvId)) {
            // no valid tvId: play directly from the url
            builder.playAddr(playUrl);
            builder.playAddressType(4);
        }
        if (playsource != -10000) {
            builder.playSource(playsource);
        }

        if (ctype != -10000) {
            builder.ctype(ctype);
        }

        int vcRate = videoData.getDefaultVideoCodeRate();
        if (vcRate > 0) {
            builder.bitRate(vcRate);
        }
        // The current rate is recorded on every call, including zero or negative rates that were
        // not put on the builder.
        VideoRatePolicyUtils.setShortVideoCurrentRate(vcRate);

        applyPlayRecordPolicy(builder, videoData, playFlag);
        // The statistics may be null when the video has no item or card; they are passed to the
        // builder as they are.
        builder.playerStatistics(CardVideoBaseDataParser.parserPlayerStatistics(videoData, playFlag, extraInfo));
        return builder.build();
    }

    /**
     * Copies the fields one by one into a new card model. Lists that are null stay null rather
     * than becoming empty, and each list element becomes a new card-side object.
     */
    public static CardVideoBuyInfo parseBuyInfo(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return null;
        }
        CardVideoBuyInfo cardVideoBuyInfo = new CardVideoBuyInfo();
        cardVideoBuyInfo.code = buyInfo.code;
        cardVideoBuyInfo.msg = buyInfo.msg;
        cardVideoBuyInfo.supportVodCoupon = buyInfo.supportVodCoupon;
        cardVideoBuyInfo.couponType = buyInfo.couponType;
        cardVideoBuyInfo.vodCouponCount = buyInfo.vodCouponCount;
        cardVideoBuyInfo.leftCoupon = buyInfo.leftCoupon;
        cardVideoBuyInfo.useUrl = buyInfo.useUrl;
        cardVideoBuyInfo.personalTip = buyInfo.personalTip;
        cardVideoBuyInfo.promotionTip = buyInfo.promotionTip;

        if (buyInfo.mBuyDataList != null) {
            cardVideoBuyInfo.mBuyDataList = new ArrayList<>();
            for (BuyData buyData : buyInfo.mBuyDataList) {
                CardVideoBuyData cardVideoBuyData = new CardVideoBuyData();
                // Adding the object before its fields are filled is harmless, because the list
                // holds the same reference.
                cardVideoBuyInfo.mBuyDataList.add(cardVideoBuyData);
                cardVideoBuyData.code = buyData.code;
                cardVideoBuyData.price = buyData.price;
                cardVideoBuyData.originPrice = buyData.originPrice;
                cardVideoBuyData.halfPrice = buyData.halfPrice;
                cardVideoBuyData.payUrl = buyData.payUrl;
                cardVideoBuyData.period = buyData.period;
                cardVideoBuyData.periodUnit = buyData.periodUnit;
                cardVideoBuyData.pid = buyData.pid;
                cardVideoBuyData.type = buyData.type;
                cardVideoBuyData.serviceCode = buyData.serviceCode;
                cardVideoBuyData.discountPrice = buyData.discountPrice;
            }
        }

        if (buyInfo.contentAreaList != null) {
            cardVideoBuyInfo.contentAreaList = new ArrayList<>();
            for (ContentArea contentArea : buyInfo.contentAreaList) {
                CardVideoContentArea cardVideoContentArea = new CardVideoContentArea();
                cardVideoBuyInfo.contentAreaList.add(cardVideoContentArea);
                cardVideoContentArea.area = contentArea.area;
            }
        }

        cardVideoBuyInfo.contentChannel = buyInfo.contentChannel;
        cardVideoBuyInfo.hasValidCoupon = buyInfo.hasValidCoupon;
        cardVideoBuyInfo.contentCategory = buyInfo.contentCategory;
        cardVideoBuyInfo.vipType = buyInfo.vipType;
        cardVideoBuyInfo.preSaleFlag = buyInfo.preSaleFlag;

        return cardVideoBuyInfo;
    }

    /**
     * Returns the block's feedid only for V3 data whose item is a Block with statistics; every
     * other case gives null.
     */
    private static String parseFeedId(CardVideoData videoData) {
        if (videoData instanceof CardV3VideoData) {
            CardV3VideoData cardV3VideoData = (CardV3VideoData) videoData;
            if (videoData.data != null && cardV3VideoData.data.item instanceof Block) {
                Block block = (Block) cardV3VideoData.data.item;
                if (block.blockStatistics != null) {
                    return block.blockStatistics.feedid;
                }
            }
        }
        return null;
    }

    /**
     * Returns an error only when the "data" member's "msgType" equals "cannotPlayEposide", with
     * serverCode "-100". Any other message, a missing key or a parse failure gives null, and
     * failures are rethrown only in debug builds.
     */
    public static CardVideoError parseLiveStatus(String liveStatus) {
        if (TextUtils.isEmpty(liveStatus)) {
            return null;
        }
        CardVideoError error = new CardVideoError();
        try {
            JSONObject root = new JSONObject(liveStatus);
            if (root.has("data")) {
                // "data" is fetched with getString and parsed again, so it may be either a nested
                // object or a string holding JSON.
                JSONObject data = new JSONObject(root.getString("data"));
                if (data.has("msgType")) {
                    String msgType = data.getString("msgType");
                    if ("cannotPlayEposide".equals(msgType)) {
                        error.serverCode = "-100";
                        return error;
                    }
                }
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Copies the four fields field for field; a null error gives null.
     */
    public static CardVideoError parsePlayError(PlayerError error) {
        if (error == null) {
            return null;
        }
        CardVideoError cardVideoError = new CardVideoError();
        cardVideoError.desc = error.getDesc();
        cardVideoError.errorCode = error.getErrorCode();
        cardVideoError.serverCode = error.getServerCode();
        cardVideoError.responseCode = error.getResponseCode();
        return cardVideoError;
    }

    /**
     * The null check here repeats the one in buildPlayerConfig, so both paths return null for null
     * input.
     */
    @Nullable
    public static QYPlayerConfig parsePlayerConfig(CardVideoData videoData) {
        if (videoData != null) {
            return CardVideoBaseDataParser.buildPlayerConfig(videoData);
        }
        return null;
    }

    /**
     * A null or empty list gives Collections.emptyList(), which is immutable, so callers must not
     * add to the result.
     */
    public static List<PreloadVideoData> parsePreloadVideoData(List<CardVideoData> list) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            List<PreloadVideoData> preloadDataList = new ArrayList<>();
            for (CardVideoData data : list) {
                CardLog.e("CardVideoPlayer", "Preload  ", data);
                String albumId = data.getAlbumId();
                String tvId = data.getTvId();
                int vcRate = data.getDefaultVideoCodeRate();
                int cid = StringUtils.parseInt(data.getCid());

                long startTime = 0L;
                // This PlayData is built with rcCheckPolicy(0) only to look up the stored play
                // record, and it is then dropped.
                PlayData.Builder builder = new PlayData.Builder();
                PlayData playData = builder.albumId(albumId)
                        .tvId(tvId)
                        .cid(cid)
                        .rcCheckPolicy(0)
                        .build();
                PlayerRecordAdapter playerRecordAdapter = new PlayerRecordAdapter();
                RC rc = playerRecordAdapter.retrievePlayerRecord(playData);
                if (rc != null) {
                    // The record's play time is scaled by 1000, with the long literal keeping the
                    // product in long arithmetic; for example, 95 becomes 95000. Without a record,
                    // playback starts at 0.
                    startTime = rc.videoPlayTime * 1000L;
                }
                //设置预加载的参数：跳过片头
                String extension_info = PlayerPreloadTool.addSkipTitleExtendInfo();
                PreloadVideoData preloadData = new PreloadVideoData.Builder()
                        .withAid(albumId)
                        .withCid(cid)
                        .withTvid(tvId)
                        .withBitstream(vcRate)
                        .withType(1)
                        .withFromType(StringUtils.toInt(data.getFromType(), 0))
                        .withStart_time(startTime)
                        .withFromSubType(StringUtils.toInt(data.getFromSubType(), 0))
                        .withExtend_info(extension_info)
                        .build();
                preloadDataList.add(preloadData);
            }
            return preloadDataList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sets isVip only when the type equals 1, copies the MP4 URL as the url, and stores the length
     * as the default size. A null rate gives null.
     */
    public static CardVideoRate.CardVideoRateData parseVideoRate(PlayerRate playerRate) {
        if (playerRate == null) {
            return null;
        }
        CardVideoRate.CardVideoRateData rateData = new CardVideoRate.CardVideoRateData();
        rateData.setDesc(playerRate.getDescription());
        rateData.isVip = playerRate.getType() == 1;
        rateData.rate = playerRate.getRate();
        rateData.url = playerRate.getMp4Url();
        rateData.vid = playerRate.getVid();
        rateData.setSimpleDesc(playerRate.getSimpleDesc());
        rateData.defalutVideoSize = playerRate.getLength();
        return rateData;
    }

    /**
     * Needs both the Video and a Card reached through its item; otherwise it returns null. A
     * non-null item is cast to Block without a check, so it must be a Block.
     */
    private static PlayerStatistics parserPlayerStatistics(CardV3VideoData videoData, int playFlag, Bundle extraInfo) {
        Video video = videoData.data;
        if (video == null) {
            return null;
        }
        Event clickEvent = video.getClickEvent();
        Block block = null;
        Card card = null;
        if (video.item != null) {
            block = (Block) video.item;
            card = block.card;
        }
        if (card == null) {
            return null;
        }
        CardStatistics cardStatistics = card.getStatistics();
        PageStatistics pageStatistics = card.page.getStatistics();
        BlockStatistics blockStatistics = block.blockStatistics;

        PlayerStatistics.Builder builder = new PlayerStatistics.Builder();

        // Any exception is rethrown only in debug builds. In release the builder is still built
        // from whatever was set before the failure, possibly without albumExtInfo.
        try {
            JSONObject json = new JSONObject();
            String leafCategoryId = "";
            // The leaf category is always set to the empty string.
            builder.leafCategoryId(leafCategoryId);
            // Fills the from types, cardInfo and bstp before the JSON keys are gathered; this does
            // nothing when the card has no statistics.
            CardVideoBaseDataParser.builderCardStatistics(builder, card, cardStatistics, extraInfo);

            if (blockStatistics != null) {
                // The category id comes from the block's r_tcid.
                int categoryId = StringUtils.parseInt(blockStatistics.r_tcid);
                builder.categoryId(categoryId);
                json.put("pos", blockStatistics.r_rank);
                json.put("rtype", blockStatistics.c_rtype);
                if (!TextUtils.isEmpty(blockStatistics.ppvdtp)) {
                    json.put("ppvdtp", blockStatistics.ppvdtp);
                }
            }

            if (pageStatistics != null) {
                if (!TextUtils.isEmpty(pageStatistics.from_category_id)) {
                    builder.fromCategoryId(pageStatistics.from_category_id);
                }

                if (!TextUtils.isEmpty(pageStatistics.tunetype)) {
                    json.put("tunetype", pageStatistics.tunetype);
                }

                // Falls back to the "recommend_bi_abtest" shared preference when the page has no
                // value, and leaves "houyi_ab" out when both are empty.
                String pageStatisticsHouyiAb = pageStatistics.getHouyiAb();
                if (TextUtils.isEmpty(pageStatisticsHouyiAb)) {
                    pageStatisticsHouyiAb = SharedPreferencesFactory.get(QyContext.sAppContext, "recommend_bi_abtest", "");
                }
                if (!TextUtils.isEmpty(pageStatisticsHouyiAb)) {
                    json.put("houyi_ab", pageStatisticsHouyiAb);
                }
            }

            if (cardStatistics != null) {
                String rbkt = cardStatistics.getRBkt();
                if (!TextUtils.isEmpty(rbkt)) {
                    json.put("r_bkt", rbkt);
                }

                String lAb = cardStatistics.getLAb();
                if (!TextUtils.isEmpty(lAb)) {
                    json.put("l_ab", lAb);
                }

                String lParam = cardStatistics.getLParm();
                if (!TextUtils.isEmpty(lParam)) {
                    json.put("l_parm", lParam);
                }

                String subID = cardStatistics.getSubsite();
                if (!TextUtils.isEmpty(subID)) {
                    json.put("subsite", subID);
                }

            }

            if (clickEvent != null && clickEvent.getStatistics() != null) {
                if (!TextUtils.isEmpty(clickEvent.getStatistics().isshortv)) {
                    // "s_tvid" is written only together with a non-empty "isshortv".
                    json.put("isshortv", clickEvent.getStatistics().isshortv);
                    json.put("s_tvid", clickEvent.getStatistics().r_tvid);
                }
            }

            // These helpers write separate keys and catch their own JSONException, so a failure in
            // one does not stop the rest.
            buildFeedinfo(extraInfo, json, playFlag);

            putVvAuto(json, playFlag);
            buildVviscache(card.page, json);
            buildVvPlayerType(card.page, json);
            buildIsFan(clickEvent, builder);

            // All collected keys reach the player as one serialized JSON string.
            builder.albumExtInfo(json.toString());
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
        }
        return builder.build();
    }

    @Nullable
    public PlayData parse(CardVideoData videoData, int playFlag, Bundle extraInfo) {
        if (videoData instanceof CardV3VideoData && videoData.data != null) {
            Event clickEvent = ((Video) videoData.data).getClickEvent();
            String playUrl = null;
            int playSource = -10000;
            int ctype = -10000;
            // Without click-event data the URL stays null and both numbers stay -10000, meaning
            // not provided. ps is parsed with -10000 as its default, so a non-numeric ps also
            // counts as absent.
            if (clickEvent != null && clickEvent.data != null) {
                playUrl = clickEvent.data.videoUrl;
                ctype = clickEvent.data.ctype;
                playSource = StringUtils.parseInt(clickEvent.data.ps, -10000);
            }
            return CardVideoBaseDataParser.parse((CardV3VideoData) videoData, playUrl, playSource, ctype, playFlag, extraInfo);
        }
        return null;
    }

    @Nullable
    public PlayData parse(CardVideoData oldVideoData, CardVideoData newVideoData) {
        if (newVideoData instanceof CardV3VideoData) {
            return parse(newVideoData, 8,
                    CardVideoBaseDataParser.buildExtraInfo(new Bundle(), oldVideoData, newVideoData));
        }
        return null;
    }
}
