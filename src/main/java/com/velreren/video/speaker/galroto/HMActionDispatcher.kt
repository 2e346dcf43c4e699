/*
 * Turns clicks on card elements (poster images, buttons, whole blocks, blank block areas and meta
 * subtitles) into navigation or playback and then reports a statistics pingback. Each entry point
 * looks up the "click_event" entry in the element's actions map. It passes that event to
 * handleClickEvent, which branches on action_type and then sub_type and reads its arguments from
 * event.eventData. Pingback fields come from the statistics maps of the page, card, block or
 * event. The object keeps no state between calls, and onMetaClick navigates without sending any
 * pingback.
 */
package com.velreren.video.speaker.galroto

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.norvabex.cupid.constant.CupidPlaySource
import com.velreren.baselib.utils.CollectionUtils
import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.speaker.activity.SearchActivity
import com.velreren.video.speaker.activity.SearchEpisodeActivity
import com.velreren.video.speaker.card.ad.CardV3CupidClickHandler
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Event
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page

import app.talterio.TalteRio
import app.browser.VipPayHelper
import pingback.InteractPingbackHelper
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import app.vip.VipConfig

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import constant.ClickArea as AdClickArea
import constant.AdEvent2
import constant.AdnKey

/**
 * Stateless singleton, so every method works only on the arguments it is given and on static
 * helpers.
 */
object HMActionDispatcher {
    /**
     * 点击事件
     */
    fun onClickPosterImage(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        image: Image?
    ) {
        // A null image, a null actions map or a missing "click_event" key all end the call
        // silently, with neither navigation nor pingback.
        if (image == null || image.actions == null) {
            return
        }
        val event: Event? = image.actions?.get("click_event")
        event?.let {
            handleClickEvent(context, page, card, block, it)
            // The pingback is sent only after handleClickEvent returns, so an exception thrown
            // during navigation also skips the report.
            sendPingBackForClickEvent(page, card, block, it)
        }
    }

    /**
     * Same flow as onClickPosterImage, but the event is read from the button's own actions map.
     */
    fun onClickButton(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        button: Button?
    ) {
        if (button == null || button.actions == null) {
            return
        }
        val event: Event? = button.actions?.get("click_event")
        event?.let {
            handleClickEvent(context, page, card, block, it)
            sendPingBackForClickEvent(page, card, block, it)
        }
    }

    /**
     * 点击事件
     */
    fun onClick(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?
    ) {
        if (block == null || block.actions == null) {
            return
        }

        val event: Event? = block.actions?.get("click_event")
        event?.let {
            handleClickEvent(context, page, card, block, it)
            // Whole-block clicks use sendClickPingback, which reads block-level statistics and
            // reports ad blocks to the ad client instead; the other entry points use
            // sendPingBackForClickEvent.
            sendClickPingback(context, page, card, block, it)
        }
    }

    /**
     * 点击事件
     */
    fun onClickBlockBlankArea(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?
    ) {
        if (block == null || block.actions == null) {
            return
        }

        // Handles the same block event as onClick, but the pingback takes its rseat from the
        // event's statistics map rather than from the block's.
        val event: Event? = block.actions?.get("click_event")
        event?.let {
            handleClickEvent(context, page, card, block, it)
            sendPingBackForClickEvent(page, card, block, it)
        }
    }

    /**
     * 点击副标题事件
     */
    fun onMetaClick(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        meta: Meta?,
    ) {
        if (meta == null || meta.actions == null) {
            return
        }

        val event: Event? = meta.actions?.get("click_event")
        event?.let {
            // Only 302, and 306 with sub_type 3, do anything here; other action types, including
            // 306 with a different sub_type, are ignored.
            when (it.action_type) {
                302 -> { // 二级页
                    // The final flag is false for 302 and true for the inline 306 case, matching
                    // the flag that handleClickEvent passes for its inline 306 case.
                    GalroToSecondPageActivity.callStart(
                        context,
                        it.eventData?.get("page_name")?.toString(),
                        it.eventData?.get("url")?.toString(),
                        false
                    )
                }

                306 -> { // 跳转
                    if (it.sub_type == 3) { //3 为内联
                        GalroToSecondPageActivity.callStart(
                            context,
                            it.eventData?.get("page_name")?.toString(),
                            it.eventData?.get("url")?.toString(),
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * An action_type not listed in this when block falls through without any effect.
     */
    fun handleClickEvent(context: Context?, page: Page?, card: Card?, block: Block?, event: Event) {
        when (event.action_type) {
            306 -> { // 跳转：二级页或 VIP 收银台
                //3 为内联
                if (event.sub_type == 3) {
                    GalroToSecondPageActivity.callStart(context, event.eventData?.get("page_name")?.toString(), event.eventData?.get("url")?.toString(), true)
                } else {
                    // Missing or non-String values become empty strings, and an empty fc falls
                    // back to VipConfig.homeCard.
                    var vipProduct = (event.eventData?.get("vipProduct") as? String).orEmpty()
                    var autoRenew = (event.eventData?.get("autoRenew") as? String).orEmpty()
                    var fc = (event.eventData?.get("fc") as? String).orEmpty()
                    if (StringUtils2.isEmptyString(fc)) {
                        fc = VipConfig.homeCard
                    }
                    var fr = (event.eventData?.get("fr") as? String).orEmpty()
                    // An absent fr arrives here as an empty string, while an empty fc has already
                    // been replaced by VipConfig.homeCard.
                    VipPayHelper.openPayCashier(context, vipProduct, autoRenew, fc, fr, "")
                }
            }

            313 -> { // 广告点击
                // Sub_type 5 follows the same TalteRio path under 313, 336 and 301.
                if (event.sub_type == 5) {
                    handleTalteRioClickEvent(context, event, page, card, block)
                } else {
                    // When the block carries no ad info, getPriveMex yields null and the click
                    // does nothing.
                    GalroToAd.getPriveMex(block)?.let { info ->
                        val clickUrl = info.getClickThroughUrl()
                        // 无真实响应，有兜底原始数据
                        val value: String = TextUtils.isEmpty(clickUrl).let {
                            // The raw "ad" string from eventData is used only when the
                            // click-through URL is empty; if that is also null, the elvis return
                            // leaves handleClickEvent entirely.
                            if (it) {
                                event.eventData?.get("ad") as String?
                            } else {
                                clickUrl
                            }
                        } ?: return

                        // These are plain substring tests, so a URL such as "...?aid=1&tvid=2"
                        // qualifies. The ids are then read as query parameters, and
                        // getQueryParameter yields null when a name is not an exact parameter.
                        if (value.contains("aid") && value.contains("tvid")) {
                            val uri = Uri.parse(value)
                            PlayerLauncher.playWithCard(
                                context,
                                uri.getQueryParameter("aid"),
                                uri.getQueryParameter("tvid"),
                                57,
                                0,
                                null,
                                CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value(),
                                page, card, block)
                        } else if (value.contains("iqiyi.com/v_") || value.contains("iqiyi.com/w_")) {
                            // URLs matching either video-page path pattern go to the H5 player
                            // with the full URL and the same source values as the native branch.
                            PlayerLauncher.playH5(
                                context,
                                value,
                                57,
                                0,
                                CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value(),
                                page, card, block)
                        } else {
                            // Any other URL is handed to the ad web-view handler together with the
                            // ad info and its creative object.
                            CardV3CupidClickHandler.handleWebView(context, info, value, info.creativeObject)
                        }
                    }
                }
            }

            336 -> {
                // Apart from sub_type 5, this action starts automatic playback with from_type
                // defaulting to 4 when the card's statistics map lacks it, unlike the default of
                // 57 used under 301.
                if (event.sub_type == 5) {
                    handleTalteRioClickEvent(context, event, page, card, block)
                } else {
                    val aid = event.eventData?.get("album_id")?.toString()
                    val tvid = event.eventData?.get("tv_id")?.toString()
                    val ctype = event.eventData?.get("ctype")?.toString()
                    PlayerLauncher.playWithCardAuto(
                        context,
                        aid,
                        tvid,
                        GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_type", 4),
                        GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_subtype", 0),
                        ctype,
                        -1,
                        page,
                        card,
                        block,
                    )
                }
            }

            // 搜一搜事件： 播单的剧集列表点击
            337 -> {
                val aid = event.eventData?.get("album_id")?.toString()
                val intent = Intent()
                intent.putExtra("aid", aid)
                // A null context fails here. NEW_TASK is added because the context may not be an
                // Activity, and Android requires that flag in that case.
                intent.setClass(context!!, SearchEpisodeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            325 -> { // 搜索结果页
                // Keyword lookup and intent building are done in jumpToSearchResult.
                jumpToSearchResult(context, event)
            }

            301 -> { // 播放页
                // Sub_type 4 starts short video, 5 uses the TalteRio path, 6 starts the SV player,
                // and anything else falls through to regular playback.
                when (event.sub_type) {
                    //短剧
                    4 -> {
                        PlayerLauncher.startShortVideo(
                            context,
                            event.eventData?.get("album_id")?.toString(),
                            event.eventData?.get("tv_id")?.toString(),
                            GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_type", 57),
                            GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_subtype", 0),
                            page,
                            card,
                            block,
                        )
                    }

                    5 -> {
                        handleTalteRioClickEvent(context, event, page, card, block)
                    }

                    6 -> {
                        PlayerLauncher.startSVPlayer(
                            context,
                            event.eventData?.get("album_id")?.toString(),
                            event.eventData?.get("tv_id")?.toString(),
                            GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_type", 57),
                            GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_subtype", 0),
                            event.eventData?.get("ctype")?.toString(),
                            -1,
                            page,
                            card,
                            block,
                        )
                    }

                    else -> {
                        val aid = event.eventData?.get("album_id")?.toString()
                        val tvid = event.eventData?.get("tv_id")?.toString()

                        var ctype =  event.eventData?.get("ctype")?.toString()
                        // An aid such as "2301" forces ctype to "3" whatever eventData supplied,
                        // and a tvid starting with "23" does the same, so either id alone is
                        // enough.
                        if (!StringUtils2.isEmptyString(aid) && aid!!.startsWith("23")) {
                            ctype = "3";
                        }
                        if (!StringUtils2.isEmptyString(tvid) && tvid!!.startsWith("23")) {
                            ctype = "3";
                        }
                        //常规播放
                        PlayerLauncher.playWithCard(
                            context,
                            aid,
                            tvid,
                            GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_type", 57),
                            GalroToUtil.getIntValueFromStatisticsMap(card?.statisticsMap, "from_subtype", 0),
                            ctype,
                            -1,
                            page,
                            card,
                            block,
                        )
                    }
                }
            }

            303 -> { // 网页
                // Failures are rethrown in debug builds so they surface, while release builds only
                // print the stack trace.
                try {
                    WebViewLauncher.openSpeakerWebView(
                        context,
                        event.eventData?.get("url")?.toString(),
                        ""
                    )
                } catch (e: Exception) {
                    if (DebugLog.isDebug()) {
                        throw e
                    }
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A missing keyword becomes "", and then the bundle has no "key" extra at all instead of an
     * empty one.
     */
    private fun jumpToSearchResult(context: Context?, event: Event) {
        val keyword = (event.getData("keyword") ?: "") as String

        val intent = Intent().apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            setClass(context!!, SearchActivity::class.java)

            val bundle = Bundle()
            if (!StringUtils2.isEmptyString(keyword)) {
                bundle.putString("key", keyword)
            }

            putExtras(bundle)
        }

        context!!.startActivity(intent)
    }

    /**
     * Every TalteRio field comes from eventData except is_cupid, which is read from the block's
     * statistics map. Defaults are resume_play_type 1, ctype "0" and is_cupid 0, and play mode is
     * always 1.
     */
    private fun handleTalteRioClickEvent(context: Context?, event: Event, page: Page?, card: Card?, block: Block?) {
        val talteRio = TalteRio().apply {
            setAlbumId(event.eventData?.get("album_id")?.toString())
            setTvId(event.eventData?.get("tv_id")?.toString())
            setImpressionId(event.eventData?.get("impressionId")?.toString())
            setResumePlayType(NumberUtils.toInt(event.eventData?.get("resume_play_type"), 1))
            setCtype(event.eventData?.get("ctype")?.toString() ?: "0")
            setS2(event.eventData?.get("s2")?.toString())
            setS3(event.eventData?.get("s3")?.toString())
            setS4(event.eventData?.get("s4")?.toString())
            setIsCupid(GalroToUtil.getIntValueFromStatisticsMap(block?.statisticsMap, "is_cupid", 0))
            setPlayMode( 1 )
        }

        // Slide source is 1 only when the built TalteRio reports slide type 1; any other value
        // gives 0.
        val playSlideSource = if (talteRio.getSlideType() == 1) {
            1
        } else {
            0
        }

        // The last argument is 2 for action_type 336 whatever the slide type; for example, a 301
        // event whose slide type is 1 passes 1.
        PlayerLauncher.playTalteRioData(
            context,
            talteRio,
            page,
            card,
            block,
            if (event.action_type == 336) 2 else playSlideSource
        )
    }

    /**
     * When the block's is_cupid is 1, the click goes to the ad client with the graphic click area
     * and the method returns. That return also happens when no ad info exists, so ad blocks never
     * send the regular pingback.
     */
    fun sendClickPingback(context: Context?, page: Page?, card: Card?, block: Block?, event: Event) {
        val helper = GalroToUtil
        if (1 == helper.getIntValueFromStatisticsMap(block?.statisticsMap, "is_cupid", 0)) {
            GalroToAd.getPriveMex(block)?.let { adInfo ->
                val map = HashMap<String, Any>()
                map[AdnKey.EVENT_PROP_KEY_CLICK_AREA.value()] = AdClickArea.AD_CLICK_AREA_GRAPHIC
                GalroToAd.getAdClient()?.onAdEvent(adInfo.getAdId(), AdEvent2.AD_EVENT_CLICK, map)
            }
            return
        }
        val rPage = helper.getStringValueFromMap(page?.pageBase?.statisticsMap, "rpage").orEmpty()
        var cardBlock = helper.getStringValueFromMap(card?.statisticsMap, "block").orEmpty()
        // For a fan-sou card, the block value from the card's map is replaced by the one that
        // GalroToUtil derives from the page and card.
        if (helper.isFanSouCard(card, cardBlock)) {
            cardBlock = helper.getFanSouCardBlock(page, card, cardBlock)
        }
        val r = helper.getStringValueFromMap(block?.statisticsMap, "qpid").orEmpty()
        val c1 = helper.getStringValueFromMap(block?.statisticsMap, "c1").orEmpty()
        val stype = helper.getStringValueFromMap(block?.statisticsMap, "stype").orEmpty()
        val rank = helper.getStringValueFromMap(block?.statisticsMap, "rank").orEmpty()
        val ht = helper.getStringValueFromMap(block?.statisticsMap, "ht").orEmpty()
        // bstp is read from the block's own card, not from the card argument.
        val pageBstp = helper.getStringValueFromMap(block?.card?.statisticsMap, "bstp").orEmpty()
        // A missing rseat defaults to "-1" here, whereas sendPingBackForClickEvent defaults it to
        // an empty string.
        var rSeat = helper.getStringValueFromMap(block?.statisticsMap, "rseat") ?: "-1"
        val defalt = "-1"

        // 横滑互动卡片：rseat 和 block 取自当前卡片
        val cardClass = card?.card_Class
        // Cards whose class contains this marker take both rseat and block from
        // InteractPingbackHelper, overriding any fan-sou block chosen above.
        if (card != null && cardClass != null && cardClass.contains("card_r1_c1_row_margin40")) {
            rSeat = InteractPingbackHelper.sendInteractRseat(card)
            cardBlock = InteractPingbackHelper.sendInteractBlock(card)
        }

        // This check runs last, so for card types 51 and 68 r_rank wins over any earlier rseat,
        // including the interactive-card one, and falls back to "-1".
        if (card?.card_Type == 51 || card?.card_Type == 68) {
            // card_Type 51、68 的 rseat 取 r_rank
            rSeat = helper.getStringValueFromMap(block?.statisticsMap, "r_rank") ?: defalt
        }


        val pingBack = SpeakerPB2Statics()
            .setRpage(rPage)
            .setBlock(cardBlock)
            .setRseat(rSeat).addParam(
                "r", r)
            .addParam(
                "c1",
                c1
            )
            .addParam(
                "stype",
                stype
            )
            .addParam("rank", rank)
            .addParam("ht", ht)
            .addParam("bstp", pageBstp)
        
        // Each optional parameter is added only when its source value is non-null, so absent
        // fields are left out of the pingback instead of being sent empty.
        if (block != null) {
            block.card?.bkt?.let { pingBack.addParam("bkt", it) }
        }
        
        if (block != null) {
            block.card?.e?.let { pingBack.addParam("e", it) }
        }
        
        if (block != null) {
            block.card?.rarea?.let { pingBack.addParam("r_area", it) }
        }

        if (block != null) {
            block.roriginl?.let { pingBack.addParam("r_originl", it) }
        }
        
        if (block != null) {
            block.rsource?.let { pingBack.addParam("r_source", it) }
        }
        
        if (block != null) {
            block.reasonid?.let { pingBack.addParam("reasonid", it) }
        }


        // VIP利益点数据埋点
        if (block != null && helper.isVipBenefitBlock(block)) {
            // Every pb_map entry is added with key and value converted by toString, so {"level":
            // 2} becomes level="2". The value is cast to Map without a type check.
            val pbMap = block.statisticsMap?.get("pb_map")
            if (pbMap != null) {
                (pbMap as Map<*, *>).entries.forEach { (key, value) ->
                    pingBack.addParam(key.toString(), value.toString())
                }
            }
        }

        try {
            // Exceptions are printed first and then rethrown only in debug builds.
            SpeakerPingback.sendShowPingback(pingBack, true)
        } catch (e: Exception) {
            e.printStackTrace()
            if (DebugLog.isDebug()) {
                throw e
            }
        }
    }

    /**
     * Sends the common click pingback. Rpage and block come from the page and card, while rseat
     * comes from the event's own statistics map.
     */
    private fun sendPingBackForClickEvent(page: Page?, card: Card?, block: Block?, event: Event) {
        val helper = GalroToUtil
        val rPage = helper.getStringValueFromMap(page?.pageBase?.statisticsMap, "rpage").orEmpty()
        val cardBlock = helper.getStringValueFromMap(card?.statisticsMap, "block").orEmpty()
        val rSeat = helper.getStringValueFromMap(event.statisticsMap, "rseat").orEmpty()

        val pingBack = SpeakerPB2Statics()
            .setRpage(rPage)
            .setBlock(cardBlock)
            .setRseat(rSeat)
        
        if (block != null) {
            block.card?.bkt?.let { pingBack.addParam("bkt", it) }
        }
        
        if (block != null) {
            block.card?.e?.let { pingBack.addParam("e", it) }
        }
        
        if (block != null) {
            block.card?.rarea?.let { pingBack.addParam("r_area", it) }
        }

        // With a null block the map is null and the isNotEmpty check skips it; otherwise all BI
        // entries are added in one call.
        val pingbackMap = block?.generateBIMap()
        if (CollectionUtils.isNotEmpty(pingbackMap)) { //添加pingback参数
            pingBack.addParams(pingbackMap)
        }

        try {
            // Unlike sendClickPingback, failures here are only printed and never rethrown, even in
            // debug builds.
            SpeakerPingback.sendShowPingback(pingBack, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
