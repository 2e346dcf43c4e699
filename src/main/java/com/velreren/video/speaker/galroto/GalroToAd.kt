/*
 * Connects feed cards to the ad SDK client. It turns a card's ad string into an SDK result id,
 * finds the ad that matches a block's zone and time slice, and reports each ad block's impression
 * once. getAdString searches the card, then the page, for the ad string. getAdResultId reads its
 * requestId and keeps successful result ids in a shared cache keyed by that id, so repeated calls
 * for the same request reuse one result. Every other call resolves the result id first.
 * sendAdEvent sets block.adEventSend afterwards, and later calls skip blocks that already have it
 * set.
 */
package com.velreren.video.speaker.galroto

import adconstants.AdCardType
import constant.AdEvent2
import constant.AdnKey
import androidx.recyclerview.widget.RecyclerView
import com.norvabex.ads.PriveMex
import com.velreren.baselib.utils.MapUtils
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.utils.PlayerVideoLib
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.speaker.util.StringUtils2
import user.UserManager

object GalroToAd {
    /**
     * 1. 就叫它 cupid 广告
    2. 就叫它空卡 cupid 广告
     */
    //是否是 cupid 广告。就叫它视频卡 cupid 广告
    const val IS_CUPID_AD = 1
    //就叫它空卡 cupid 广告，不显示
    const val IS_CUPID_EMPTY = 2
    //不是 cupid 广告
    const val IS_CUPID_NONE = 0

    const val TAG = "GalroToAd"
    /**
     * Maps a requestId to a result id greater than zero. It is only read and written inside the
     * synchronized getAdResultId, so concurrent callers are serialized against it.
     */
    private val mResultIdCache = HashMap<String, Int>()
    @Synchronized
    private fun getAdResultId(card: Card?): Int {
        val adClient = getAdClient()
        if (adClient == null || card == null) {
            return -1
        }
        val adString = getAdString(card)
        var adRequestId = ""
        try {
            // If the ad string is not valid JSON, the exception is logged and requestId stays
            // empty, so the method returns -1.
            adRequestId = MapUtils.readString(JSONObject(adString), "requestId", "")
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e);
        }
        if (StringUtils2.isEmptyString(adRequestId)) {
            return -1
        }
        // Only positive cached values count as hits; anything else falls through to a fresh SDK
        // request.
        var resultId = mResultIdCache[adRequestId]
        if (resultId != null && resultId > 0) {
            DebugLog.i(GalroToAd.TAG, "adRequestId: $adRequestId getResultId from cache. ResultId: $resultId")
            return resultId
        } else {
            var map = HashMap<String, Any>()
            map["passportId"] = UserManager.getUserId()
            // Before a fresh request, the current user id is passed to the SDK status as
            // passportId.
            adClient.setSdkStatus(map)
        }
        // When the card has no page, the ad data is reported as not cached.
        var isCache = card.page?.isCache ?: false
        DebugLog.i(GalroToAd.TAG, "adRequestId: $adRequestId")
        resultId = adClient.onRequestMobileServerSucceededWithAdData(
            adString,
            "",
            PlayerVideoLib.getPLAYER_ID(),
            isCache
        )
        // Results of zero or below are not cached, so the next call for the same requestId asks
        // the SDK again.
        if (resultId > 0) {
            mResultIdCache.put(adRequestId, resultId)
            return resultId
        }
        return -1
    }

    /**
     * Looks up the ad string in three places in order: the card's ad_str, then the page base's
     * ad_str, then the entry in the page's ad_str_map named by the card's ad_str_key. It returns
     * an empty string if none is found.
     */
    private fun getAdString(card: Card?): String {
        if (card != null) {
            var adString =
                GalroToUtil.getStringValueFromMap(card.statisticsMap, "ad_str") ?: ""

            if (StringUtils2.isEmptyString(adString)) {
                adString = GalroToUtil.getStringValueFromMap(card.page?.pageBase?.statisticsMap, "ad_str")?:""
            }

            //通过 ad_str_key 从页面的 ad_str_map 中取广告字串
            if (StringUtils2.isEmptyString(adString)) {
                var adStrKey = GalroToUtil.getStringValueFromMap(card.statisticsMap, "ad_str_key")
                if (!StringUtils2.isEmptyString(adStrKey)) {
                    // The lookup only succeeds if ad_str_map is a Map and the entry is a String;
                    // otherwise the empty string is kept.
                    adString= card.page?.pageBase?.statisticsMap?.get("ad_str_map")?.let {
                        (it as? Map<*, *>)?.get(adStrKey) as? String
                    }?:adString;
                }
            }
            return adString;
        }
        return ""
    }

    fun getAdClient() = AdsClientWrapper.getInstance().adsClient

    fun getPriveMex(block: Block?): PriveMex? = getPriveMex(
        block,
        GalroToUtil.getStringValueFromMap(block?.statisticsMap, "zone_id"),
        GalroToUtil.getStringValueFromMap(block?.statisticsMap, "time_slice")
    )

    /**
     *   获取 cupid ad
     */
    fun getPriveMex(block: Block?, zoneId: String?, timeSlice: String?): PriveMex? {
        // Takes the slot schedules for the card's result id and picks the first schedule whose
        // zoneId contains the zone id ("-1" when none is given). It then returns the first ad in
        // that slot whose timeSlice equals the given one.
        block?.let {
            val resultId = getAdResultId(block?.card);
            val adClient = getAdClient();
            if (adClient != null) {
                adClient.getSlotSchedules(resultId)?.let {
                    for (schedule in it) {
                        if (true == schedule.zoneId?.contains(zoneId ?: "-1")) {
                            getAdClient()?.getAdSchedules(schedule.slotId)?.let {
                                for (ad in it) {
                                    if (timeSlice == ad.timeSlice) {
                                        return ad
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Gives null when there is no ad client or when no schedule and time slice match.
            return null

        }

        return null;
    }

    fun getTunnelData(block: Block?): String? {
        // Tunnel data is only looked up for video-card ads (is_cupid 1) whose card resolves to a
        // positive result id.
        if (IS_CUPID_AD == GalroToUtil.getIntValueFromStatisticsMap(block?.statisticsMap, "is_cupid", IS_CUPID_NONE)
            && getAdResultId(block?.card) > 0) {
            return getPriveMex(
                block,
                GalroToUtil.getStringValueFromMap(block?.statisticsMap, "zone_id"),
                GalroToUtil.getStringValueFromMap(block?.statisticsMap, "time_slice")
            )?.let {
               return it.tunnelData
            }
        }
        return null;
    }

    /**
     * A block counts as an empty ad block if is_cupid is 2 or its other map has empty_ad_block set
     * to "1". Either condition is enough.
     */
    fun isEmptyAdBlock(block: Block?) = ((IS_CUPID_EMPTY == GalroToUtil.getIntValueFromStatisticsMap(
        block?.statisticsMap,
        "is_cupid",
        IS_CUPID_NONE
    )) or ("1" == block?.other?.get("empty_ad_block")));


    fun sendAdEvent(
        isAdSend: Any?,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // For an ad card, one visible proportion is measured at the card's position and used for
        // every ad block in it that has not been reported yet.
        if (isAdSend is Card && GalroToUtil.isAdCard(isAdSend)) {
            val proportion = GalroToUtil.getVisibleProportion(recyclerView, position)
            isAdSend.blockList?.let {
                for (block in it) {
                    if (!block.adEventSend && GalroToUtil.isAdBlock(block)) {
                        GalroToAd.sendAdEvent(block, proportion)
                    }
                }
            }
        } else if (isAdSend is Block) {
            if (isAdSend.adEventSend) {
                DebugLog.i(GalroToAd.TAG, "sendAdEvent item.adEventSend: ${isAdSend.adEventSend}")
                return
            }
            //空卡cupid 广告直接上报完全展示
            var proportion = if (isEmptyAdBlock(isAdSend)) 1f else GalroToUtil.getVisibleProportion(
                recyclerView,
                position
            );
            DebugLog.i(
                GalroToAd.TAG,
                "sendAdEvent proportion: $proportion" + "  blockId: ${isAdSend?.block_id}"

            )
            if (GalroToUtil.isAdBlock(isAdSend)) {
                GalroToAd.sendAdEvent(isAdSend, proportion)
            }
        }
    }

    /**
     * Reports one block to the SDK by its result id. Empty ad blocks send a card-show event with
     * their zone id and time slice. Video-card ads (is_cupid 1) send an impression for the matched
     * ad id together with the display proportion.
     */
    private fun sendAdEvent(
        block: Block?, proportion: Float?) {
        var isCupid =
            GalroToUtil.getIntValueFromStatisticsMap(block?.statisticsMap, "is_cupid", 0)
        var resultId = getAdResultId(block?.card)
        DebugLog.i(
            GalroToAd.TAG,
            "sendAdEvent proportion: $proportion"+ "  resultId:$resultId" + "  blockId: ${block?.block_id}" + " hashCode: ${block?.hashCode()}"

        )
        if (resultId > 0) {
            var adSendParams = HashMap<String, Any>()
            var zoneId = GalroToUtil.getStringValueFromMap(block?.statisticsMap, "zone_id")
            var timeSlice = GalroToUtil.getStringValueFromMap(block?.statisticsMap, "time_slice")
            /**
             * 视频卡，以视频卡 cupid 广告 slot 位置发送事件
             * 空卡，以空卡 cupid 广告 slot 位置发送事件
             */
            if (isEmptyAdBlock(block)) {
                adSendParams.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(), zoneId ?: "")
                adSendParams.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(), timeSlice ?: "")
                getAdClient()?.onAdCardShowWithProperties(resultId, AdCardType.AD_CARD_MOBILE_FLOW,adSendParams)
            } else if (IS_CUPID_AD == isCupid) {
                getPriveMex(block, zoneId, timeSlice)?.run {
                    proportion?.let {
                        adSendParams.put(AdnKey.KEY_DISPLAY_PROPORTION.value(), it)
                    }
                    getAdClient()?.onAdEvent(
                        this.adId, AdEvent2.AD_EVENT_IMPRESSION,adSendParams)
                }
            }
        }

        // The block is marked as sent even when the result id is not positive or no ad matched, so
        // it is not retried.
        block?.adEventSend = true
    }
}
