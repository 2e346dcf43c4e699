/*
 * Turns server Card and Block data into RecyclerView view types and view holders, links a parsed
 * Page so each card and block can reach its parent, builds feed request URLs, sends show
 * pingbacks, reads visible positions and proportions from layout managers, collects playable
 * entries into a list, and handles negative feedback and item removal. processResult should run on
 * a fresh Page before the type and pingback helpers, because getGalroToViewType reads card.page
 * and the block pingback reads block.card. Pingbacks go out at most once per Card or Block through
 * their isPbSend flags. The shared state touched here is needPreloadPage and the one-shot values
 * taken from GlobalStrings in buildCardUrl.
 */
package com.velreren.video.speaker.galroto

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.pingback2.CouponPingbackHelper
import app.pingback2.SpeakerPingback
import app.version.Command
import app.voice.CurrentPageData
import card.url.UrlBuilder
import com.velreren.baselib.utils.CollectionUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMStaggeredViewHolder
import com.velreren.video.speaker.galroto.card.HMBaseCardViewHolder
import com.velreren.video.speaker.galroto.card.HMGridCardViewHolder
import com.velreren.video.speaker.galroto.card.HMHorizonScrollCardViewHolder
import com.velreren.video.speaker.galroto.card.HMIPGalleryCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRankListR2CNCardViewHolder
import com.velreren.video.speaker.galroto.factory.ViewHolderFactory
import com.velreren.video.speaker.galroto.feedback.NegativeFeedbackDialog
import com.velreren.video.speaker.search.card.SearchCardUtil
import io.ScreenConfig
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.context.utils.UrlParamsUtils
import org.velreren.net.Request
import org.velreren.speaker.util.GlobalStrings
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.Callback
import user.UserManager

/**
 * Kotlin object, so all callers share one instance; apart from needPreloadPage its helpers keep no
 * fields of their own and work only on their arguments and global singletons.
 */
object GalroToUtil {
    const val TAG = "GalroToUtil"

    /**
     * Process-wide flag held by the singleton; no method in this object resets it.
     */
    var needPreloadPage = false

    @JvmStatic
    fun dp2px(dp: Int): Int {
        return (dp * QyContext.getAppContext().resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Card-level binding passes a null block; the four-argument overload below is for holders that
     * render a single block.
     */
    fun bindViewHolder(holder: HMBaseViewHolder, page: Page?, card: Card?) {
        holder.bindData(page, card, null)
    }

    fun bindViewHolder(holder: HMBaseViewHolder, page: Page?, card: Card?, block: Block?) {
        holder.bindData(page, card, block)
    }

    // view type -> view holder
    fun createViewHolderByType(parent: ViewGroup, viewType: Int): HMBaseViewHolder {
        // The factory may return null for a type it does not handle; then a warning is logged and
        // the card title layout is inflated without attaching, so a holder is always returned and
        // RecyclerView adds the view itself.
        return ViewHolderFactory.createViewHolder(viewType, parent) ?: run {
            Log.w("ViewHolderFactory", "Unknown viewType: $viewType, using default view holder.")
            // 使用通用基础ViewHolder作为兜底
            HMBaseCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.hm_card_title_layout, parent, false))
        }
    }

    // card -> view type
    fun getGalroToViewType(card: Card?): Int {
        (card ?: return 0).let {
            // Pages whose other map has vtl_mode = 1 use a separate table, so the same card can
            // map differently: a card_Type 51 card gives 5102 there and 5101 here.
            if (isVerticalModePageData(it.page)) {
                return getVerticalModeCardType(it)
            }

            // displayItemCount is the smaller of the blocks present and total_num: 10 blocks with
            // total_num 6 give 6, so extra blocks do not change the layout, and total_num 0 gives
            // 0.
            val itemCount = card.blockList?.size ?: 0
            val displayItemCount = Math.min(itemCount, it.total_num)
            // Inside card_Type 3 the class checks are substring matches tried in order, so the
            // first matching fragment wins; card_rN_c4_motorize must come before card_rN_c4
            // because the latter is a substring of it.
            when (card.card_Type) {
                3 -> {
                    if (card.card_Class != null && card.card_Class.contains("card_rN_c4_motorize")) {
                        return 30413
                    }
                    // card_rN_c3 is chosen by row count through getRnCnCardType, e.g. 7 displayed
                    // items on a normal screen give 7 / 3 = 2 rows and type 30520.
                    if (card.card_Class != null && card.card_Class.contains("card_rN_c3")) return getRnCnCardType(displayItemCount)
                    if (card.card_Class != null && card.card_Class.contains("card_rN_c4")) {
                        // Eight or more displayed items pick 3042 and one to seven pick 3041; zero
                        // items returns 0 at once instead of trying the later classes.
                        if (displayItemCount >= 8) return 3042
                        if (displayItemCount in 1..7) return 3041
                        return 0
                    }
                    if (card.card_Class != null && card.card_Class.contains("card_r1_c1_row_margin40")) return 3301
                    if (card.card_Class != null && card.card_Class.contains("card_rN_c1_s0")) return 3401
                    if (card.card_Class != null && card.card_Class.contains("vip_suggest_welfare_feed_title")) return 3401
                    if (card.card_Class != null && card.card_Class.contains("card_r1_c1_link_tab_tv_v10_3_0")) return 3001
                    if (card.card_Class != null && card.card_Class.contains("card_suike_channel")) return 3099
                    if (card.card_Class != null && card.card_Class.contains("card_rN_c5")) return 3043
                    if (card.card_Class != null && card.card_Class.contains("card_r1_c2_vip_hot_activity")) return 8001
                    if (card.card_Class != null && card.card_Class.contains("vip_center_user_info")) return 8000
                    if (card.card_Class != null && card.card_Class.contains("card_r3_c2_vip_union_vip")) return 8002
                    if (card.card_Class != null && card.card_Class.contains("card_r1_cN_slide_home_guess_u_like_reco")) return 6003
                    if (card.card_Class != null && card.card_Class.contains("mini_drama_focus")) return 6004
                    if (card.card_Class != null && card.card_Class.contains("mini_drama_rank")) return 6005
                    if (card.card_Class != null && card.card_Class.contains("common_sub_tab")) return 6006
                    if (card.card_Class != null && card.card_Class.contains("card_rN_cN_focus1")) return 6007
                    if (card.card_Class != null && card.card_Class.contains("card_rN_cN_focus2")) return 6008
                    // Exact comparisons, unlike the contains checks above, so a class that only
                    // contains these words falls through to the final 0.
                    if (card.card_Class == "tag_wall_lib") return 6009
                    if (card.card_Class == "rush_rank") return 6010
                }
                // For card_Type 6 the class must equal a name exactly; any other class, null
                // included, gets 6000.
                6 -> {
                    if (card.card_Class == "card_r1_cN_slide_home_guess_u_like") return 6001
                    if (card.card_Class == "card_r1_cN_slide_zhuiju_v11_4_0") return 6001
                    if (card.card_Class == "card_r1_cN_slide_home_rank_list") return 60002
                    return 6000
                }
                26 -> return 260101
                28 -> return 2801
                51 -> return 5101
                // A card_Type 52 card without the welfare feed class leaves the when and ends at
                // the final return.
                52 -> if (card.card_Class != null && card.card_Class.contains("vip_suggest_welfare_feed")) return 8003
                68 -> return 6801
                134 -> return 7000
                3001 -> return 30411
                3002 -> return 30414
            }
        }
        // Reached for a null card, an unlisted card_Type, or a card_Type 3 card whose class
        // matches none of the checks.
        return 0
    }

    /**
     * Category pages tell apart only card_Type 3 cards whose class contains card_rN_c4 (type
     * 30416); every other card, and null, maps to 0.
     */
    fun getHMViewTypeForCategory(card: Card?): Int {
        (card ?: return 0).let {
            val itemCount = card.blockList?.size ?: 0
            val displayItemCount = itemCount.coerceAtMost(it.total_num)

            when (card.card_Type) {
                3 -> {
                    if (card.card_Class != null && card.card_Class.contains("card_rN_c4"))
                        return 30416
                }
            }
        }
        return 0
    }

    /**
     * Maps block_type to a holder type; a null block gives 0, while a block with an unlisted
     * block_type gets the default 10001.
     */
    fun getHMBlockViewType(block: Block?): Int {
        (block ?: return 0).let {
            when (block.block_type) {
                234 -> return 10002
                431 -> return 4311
                // For block_type 764 either item_class fragment selects 7642; anything else,
                // including a null item_class, gives 7641.
                764 -> {
                    if (block.item_class != null && block.item_class.contains("b431_block_class")) return 7642
                    if (block.item_class != null && block.item_class.contains("base_waterfall_block")) return 7642
                    return 7641
                }
                901 -> return 901
                1010 -> return 8003
                933 -> return 7000
                934 -> return 934
                4311 -> return 4312
                4313 -> return 4313
                4314 -> return 4314
                4315 -> return 4315
            }
        }
        return 10001
    }

    /**
     * 对返回结果做一些处理
     */
    fun processResult(page: Page?) {
        // Must run on each freshly parsed Page before holders bind it, because view typing reads
        // card.page and block pingbacks read block.card; running it twice only reassigns the same
        // links. A null page, card list or block list is skipped.
        page?.let { p ->
            p.cardList?.forEach { card ->
                card.page = p // 对每一个Card对象添加 保存对其包裹的整体Page对象的引用
                card.blockList?.forEach { block ->
                    block.card = card // 对每一个Block对象添加 保存对其包裹的Card对象的引用
                }
            }
        }
    }

    /**
     * Adds the shared request parameters through UrlBuilder, then layout_v and device_type;
     * returns null only when url is null.
     */
    fun buildCardUrl(context: Context, url: String?): String? {
        if (url != null) {
            val builder = StringBuilder(url)
            UrlBuilder.appendParams(context, builder)
            val params: LinkedHashMap<String, String> = LinkedHashMap()
            params["layout_v"] = "60.2"
            params["device_type"] = "0"

            //只有首次请求时，才需要添加该字段
            if (isFirstPage(url) && (!StringUtils.isEmpty(GlobalStrings.firstValue) || !StringUtils.isEmpty(GlobalStrings.secondValue))) {
                // Each value falls back to an empty string when blank, so ug_aid and ug_tvid are
                // always sent as a pair once either is set.
                params["ug_aid"] = if (StringUtils.isEmpty(GlobalStrings.firstValue)) "" else GlobalStrings.firstValue
                params["ug_tvid"] = if (StringUtils.isEmpty(GlobalStrings.secondValue)) "" else GlobalStrings.secondValue

                // Cleared after use so the pair is attached to one qualifying first-page request
                // only; later first pages carry it again only if GlobalStrings is refilled.
                GlobalStrings.firstValue = null
                GlobalStrings.secondValue = null
            }
            // The LinkedHashMap keeps layout_v, device_type, ug_aid and ug_tvid in insertion order
            // when appendParams iterates it.
            return UrlParamsUtils.appendParams(builder, params).toString()
        }
        return null
    }

    /**
     * True only when the URL mentions qy_home and has no prev_card_index: a URL with qy_home and
     * prev_card_index=12 gives false, one with qy_home alone gives true.
     */
    fun isFirstPage(url: String?): Boolean {
        return url != null && url.contains("qy_home") && !url.contains("prev_card_index")
    }

    fun isVerticalModePageData(page: Page?): Boolean {
        // A missing page, other map or key makes the comparison null == 1, which is false; a
        // non-numeric vtl_mode makes toInt throw NumberFormatException.
        return (page ?: return false).other?.get("vtl_mode")?.toInt() == 1
    }

    /**
     * Vertical-mode table; it covers fewer classes than getGalroToViewType and maps some types
     * differently, e.g. card_Type 3002 gives 30411 here but 30414 there, and templateId stays 0
     * when nothing matches.
     */
    private fun getVerticalModeCardType(card: Card): Int {
        var templateId: Int = 0
        when (card.card_Type) {
            6 -> {
                if (card.card_Class == "card_r1_cN_slide_home_guess_u_like") return 6200
            }
            3 -> {
                if ((card.card_Class != null) && (card.card_Class.contains("card_r1_cN_slide_home_guess_u_like_reco"))) return 6200
                if ((card.card_Class != null) && (card.card_Class.contains("card_rN_c1_s0"))) return 3401
                if ((card.card_Class != null) && (card.card_Class.contains("vip_suggest_welfare_feed_title"))) return 3401
                if ((card.card_Class != null) && (card.card_Class.contains("card_rN_c5"))) return 3043
                // Unlike the normal table, the row count here uses the raw block count without the
                // total_num cap.
                if ((card.card_Class != null) && (card.card_Class.contains("card_rN_c3"))) return getRnCnCardType(card.blockList?.size ?: 0)
                if ((card.card_Class != null) && (card.card_Class.contains("card_r1_c1_link_tab_tv_v10_3_0"))) return 3001
                if ((card.card_Class != null) && (card.card_Class.contains("card_suike_channel"))) return 3099
                if ((card.card_Class != null) && (card.card_Class.contains("mini_drama_focus"))) return 6004
                if ((card.card_Class != null) && (card.card_Class.contains("mini_drama_rank"))) return 6005
                if ((card.card_Class != null) && (card.card_Class.contains("card_r1_c2_vip_hot_activity"))) return 8001
                if ((card.card_Class != null) && (card.card_Class.contains("vip_center_user_info"))) return 8000
                if ((card.card_Class != null) && (card.card_Class.contains("card_r3_c2_vip_union_vip"))) return 8002
                if ((card.card_Class != null) && (card.card_Class.contains("card_r1_c1_row_margin40"))) return 3301
                if ((card.card_Class != null) && (card.card_Class.contains("common_sub_tab"))) return 6006
                if ((card.card_Class != null) && (card.card_Class.contains("card_rN_cN_focus1"))) return 6007
                if ((card.card_Class != null) && (card.card_Class.contains("card_rN_cN_focus2"))) return 6008
                if (card.card_Class == "tag_wall_lib") return 6009
                if (card.card_Class == "rush_rank") return 6010
            }
            26 -> return 260101
            28 -> return 2801
            134 -> return 7000
            3002 -> return 30411
            51 -> return 5102
            52 -> {
                if ((card.card_Class != null) && (card.card_Class.contains("vip_suggest_welfare_feed"))) return 8003
            }

        }

        return templateId
    }

    private fun getRnCnCardType(displayCount: Int): Int {
        // 大屏时每行5个，否则每行3个
        val xScreen = ScreenUtils2.isLargeScreen() && ScreenConfig.isWideLayout()

        // Divides the count by items per row: 7 items on a normal screen give 7 / 3 = 2 and 30520,
        // on a wide large screen 7 / 5 = 1 and 30510. Zero items also give 30510, and four or more
        // rows (12+ normal, 20+ wide) give 0.
        return when (displayCount / if (xScreen) 5 else 3) {
            0, 1 -> 30510
            2 -> 30520
            3 -> 30530
            else -> 0
        }
    }

    /**
     * Only for cards SearchCardUtil maps to 6009, appends "_" and the leaf name selected in the
     * card just before this one, e.g. fansou_card becomes fansou_card_ followed by that leaf.
     */
    fun getFanSouCardBlock(page: Page?, card: Card?, blockValue: String): String {
        var value = blockValue
        if (SearchCardUtil.getGalroToViewType(card) == 6009) {
            try {
                var page1 = page
                // Falls back to the page the card was linked to by processResult when no page is
                // passed.
                if (page1 == null) page1 = card?.page
                val index = page1?.cardList?.indexOf(card)
                // Reads the preceding card in the list; a card at index 0 or absent from the list
                // makes get throw, the catch swallows it and the block value comes back unchanged.
                val cardSO = page1?.cardList?.get(index!! - 1)
                // Uses the first category group; a missing selectIndex picks the first leaf.
                val selectIndex = cardSO?.categoryGroups?.get(0)?.selectIndex ?: 0

                val tag = cardSO?.categoryGroups?.get(0)?.categoryLeafList?.get(selectIndex)?.leafName

                value = value + "_" + tag
                DebugLog.i(TAG, "getFanSouCardBlock: $value")
            } catch (ex: Exception) {
            }
        }

        return value
    }

    fun isFanSouCard(card: Card?, blockValue: String): Boolean {
        // True only for the exact block value fansou_card.
        if (blockValue == "fansou_card") return true
        return false
    }

    @JvmStatic
    fun sendPingback(obj: Any?, rpage: String?) {
        obj ?: return
        if (obj is Card) {
            val card = obj
            if (!card.isPbSend) {
                card.isPbSend = true

                // card_Type 51 cards skip both the card pingback and the coupon exposure below,
                // yet stay marked as sent.
                if (sendSpecialCardPingback(card)) return

                // getStringValueFromMap gives an empty string for a missing map or key, so block
                // is null only when the value exists but is not a String, and a pingback still
                // goes out with an empty block value.
                var block = getStringValueFromMap(card.statisticsMap, "block")

                if (block != null) {

                    // Renames some block values before sending: waterfall becomes
                    // K_child_flow_feed only on rpage category_home.15, rank_list-tab becomes
                    // rank_list, and fansou_card gets the selected leaf appended.
                    if ("waterfall" == block && "category_home.15" == rpage) {
                        block = "K_child_flow_feed"
                    } else if ("rank_list-tab" == block) {
                        block = "rank_list"
                    } else if ("fansou_card" == block) {
                        block = getFanSouCardBlock(null, card, block)
                    }

                    val statics = SpeakerPB2Statics().rpage(rpage).block(block)
                    SpeakerPingback.sendClickPingback(statics)

                    DebugLog.i("HMPingBack", "Send Card show pingback: t=21." + " Card name: " + card.name + "  rpage: " + rpage + " blockValue: " + block)
                }

                val clsName = card.card_Class

                // Coupon cards send an exposure pingback after the generic one; the return only
                // ends the method early.
                if (clsName != null && clsName.contains("card_r1_c1_row_margin40")) {
                    CouponPingbackHelper.sendCardExposurePingback(rpage, card)
                    return
                }
            }
        } else if (obj is Block) {
            val block = obj
            if (!block.isPbSend) {
                block.isPbSend = true

                // Block value and bstp come from the parent card, so they rely on processResult
                // having set block.card; without it both are empty strings and position is "-1".
                val blockValue = getStringValueFromMap(block.card?.statisticsMap, "block")
                val position = block.card?.position ?: "-1"
                val rseatValue = getStringValueFromMap(block.statisticsMap, "rseat")

                // rseat falls back to "-1" only for a non-String value, since a missing key
                // already yields an empty string.
                val statics = SpeakerPB2Statics().rpage(rpage).block(blockValue).rseat(rseatValue ?: "-1")

                val bstp = getStringValueFromMap(block.card?.statisticsMap, "bstp") ?: ""

                val rank = getStringValueFromMap(block.statisticsMap, "rank") ?: ""
                val ht = getStringValueFromMap(block.statisticsMap, "ht") ?: ""
                // r carries the block's qpid, which is also passed to sendEventPingback together
                // with the card position.
                val block_id = getStringValueFromMap(block.statisticsMap, "qpid") ?: ""
                val aid = getStringValueFromMap(block.statisticsMap, "aid") ?: ""
                val c1 = getStringValueFromMap(block.statisticsMap, "c1") ?: ""
                val stype = getStringValueFromMap(block.statisticsMap, "stype") ?: ""

                statics.addParam("r", block_id).addParam("aid", aid).addParam("c1", c1).addParam("stype", stype).addParam("rank", rank).addParam("ht", ht).addParam("bstp", bstp).addParam("fatherid", "")

                // Optional card fields are added only when present, so absent ones are left out
                // rather than sent empty.
                block.card?.bkt?.let {
                    statics.addParam("bkt", it)
                }
                block.card?.e?.let {
                    statics.addParam("e", it)
                }
                block.card?.rarea?.let {
                    statics.addParam("r_area", it)
                }

                // The block's BI map is merged after the fixed parameters, only when it is not
                // empty.
                val biMap = block.generateBIMap()
                if (!CollectionUtils.isEmpty(biMap)) {
                    statics.addParams(biMap)
                }

                // Welfare feed blocks also copy every pb_map entry, turning keys and values into
                // text with toString; a pb_map that is not a Map makes the cast throw
                // ClassCastException.
                if (isVipBenefitBlock(block)) {
                    val pbMap = block.statisticsMap?.get("pb_map")

                    if (pbMap != null) {
                        for ((key, value) in pbMap as Map<*, *>) {
                            statics.addParam(key.toString(), value.toString())
                        }
                    }
                }

                // The log line is built only in debug, naming the first meta item's text or
                // nothing when there are no meta items.
                if (DebugLog.isDebug()) {
                    Log.i("HMPingBack", "Send Block show pingback: t=36. Block name: "
                            + (if (block.metaItemList == null || block.metaItemList.isEmpty()) ""
                            else block.metaItemList[0]?.text.toString()) + " " + " rpage: " + rpage
                            + "  blockValue: " + blockValue)
                }

                SpeakerPingback.sendEventPingback(statics, position, block_id)
            }
        }
    }

    fun isVipBenefitBlock(block: Block?): Boolean {
        // Uses the parent card's class, so a block without a card is never a VIP benefit block.
        return block?.card?.card_Class == "vip_suggest_welfare_feed"
    }

    private fun sendSpecialCardPingback(card: Card): Boolean {

        // Sends nothing itself; returning true for card_Type 51 only tells sendPingback to stop
        // after marking the card.
        return card.card_Type == 51
    }

    /**
     * Three outcomes: a String value is returned as is, a missing map or key gives an empty
     * string, and a present non-String value such as an Int gives null; callers' ?: fallbacks
     * therefore apply only to non-String values.
     */
    fun getStringValueFromMap(map: Map<String, Any?>?, key: String): String? {
        map ?: return ""
        val value = map[key] ?: return ""
        return if (value is String) {
            value
        } else {
            null
        }
    }

    // 获取某个item显示的比例
    fun getVisibleProportion(recyclerView: RecyclerView?, position: Int): Float? {
        // Returns null when there is no RecyclerView, no layout manager, no laid-out view at the
        // position, or an exception; otherwise a fraction capped at 1.
        recyclerView ?: return null
        val rvRect = Rect()
        recyclerView!!.getGlobalVisibleRect(rvRect)
        try {
            val lm = recyclerView!!.layoutManager
            if (lm != null) {
                val targetItem = lm.findViewByPosition(position) ?: return null
                val itemRect = Rect()
                targetItem.getGlobalVisibleRect(itemRect)

                val viewHolder = recyclerView!!.findContainingViewHolder(targetItem)
                // A staggered item that has width but no height is reported as fully visible.
                if (viewHolder is HMStaggeredViewHolder) {
                    if (targetItem.width > 0 && targetItem.height <= 0) {
                        DebugLog.i(TAG, "getVisibleProportion is HMStaggeredViewHolder empty ad block, blockId: " + viewHolder.mBlock?.block_id)
                        return 1f
                    }
                }

                // Visible height is list bottom minus item top when the item reaches the list
                // bottom, else item bottom minus list top. With list 100 to 1100 and an item of
                // height 400 seen from 900 to 1100, 200 / 400 = 0.5; an item at 300 to 700 gives
                // 600 / 400, capped to 1.
                val itemH = if (itemRect.bottom >= rvRect.bottom) rvRect.bottom - itemRect.top else itemRect.bottom - rvRect.top
                val curProportion = itemH.toFloat() / targetItem.height.toFloat()
                return if (curProportion > 1) 1f else curProportion
            }

        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Accepts String, Float, Double or Int, truncating fractions (2.9 gives 2); other types and a
     * missing key keep defaultValue, and a non-numeric String makes parseInt throw
     * NumberFormatException.
     */
    fun getIntValueFromStatisticsMap(statisticsMap: Map<String, Any>?, key: String, defaultValue: Int): Int {
        var ret = defaultValue

        if (statisticsMap != null) {
            statisticsMap[key]?.let {
                ret = when (it) {
                    is String -> Integer.parseInt(it)
                    is Float -> it.toInt()
                    is Double -> it.toInt()
                    is Int -> it
                    else -> return@let
                }
            }
        }

        return ret
    }

    fun isAdCard(card: Card?): Boolean {
        // A card is an ad when is_cupid reads as a positive number; a missing or zero value means
        // it is not.
        return getIntValueFromStatisticsMap(card?.statisticsMap, "is_cupid", 0) > 0
    }

    fun isAdBlock(block: Block?): Boolean {
        return getIntValueFromStatisticsMap(block?.statisticsMap, "is_cupid", 0) > 0
    }

    /**
     * Adds a Command only for a click event with action_type 306 and sub_type 3; packageName is
     * the block's uri followed by the event url, each empty when missing, so uri a and url b give
     * ab, and a missing button text gives an empty argument.
     */
    private fun addButton2QsrList(qsrList: MutableList<Any?>?, block: Block?, button: Button?) {
        button ?: return

        button.actions?.get("click_event")?.let {
            if (306 == it.action_type && 3 == it.sub_type) {
                // 取出event_data中的url，与block的uri拼接
                val url = it.eventData?.get("url") ?: ""
                val tip = block?.other?.get("uri") ?: ""
                val cmd = Command().apply {
                    title = button.text
                    type = "category_lib"
                    packageName = tip + url
                    arguments.add(title ?: "")
                }

                qsrList?.add(cmd)
            }
        }
    }

    /**
     * Turns a clickable block into a CurrentPageData entry. block_type 933 with event data and
     * action 301 takes title, tv_id and album_id from native and event data and stops; otherwise
     * values come from block.other for action 301, 303 (name and order only) or 313 with sub_type
     * 5, and any other action adds nothing.
     */
    private fun addBlock2QsrList(qsrList: MutableList<Any?>?, block: Block?) {
        block ?: return

        if (block.block_type == 933) {
            block.actions?.get("click_event")?.takeIf { it.eventData != null }?.let {
                if (it.action_type == 301) {
                    CurrentPageData().run {
                        name = GalroToUtil.getStringValueFromMap(block.nativeExt?.baseData, "video_title")
                        tvId = GalroToUtil.getStringValueFromMap(it.eventData, "tv_id")
                        aid = GalroToUtil.getStringValueFromMap(it.eventData, "album_id")

                        val pOrder = block.other["p_order"]
                        // p_order becomes order; a missing one gives 0 and a non-numeric one makes
                        // parseInt throw NumberFormatException.
                        order = if (pOrder != null) Integer.parseInt(pOrder) else 0
                        qsrList?.add(this)
                    }
                    return
                }
            }
        }

        // A block_type 933 block that failed the checks above still takes this general path.
        block.other?.let { other ->

            block.actions?.get("click_event")?.let {
                when (it.action_type) {
                    301 -> {
                        CurrentPageData().run {
                            aid = other["album_id"]
                            tvId = other["tv_id"]
                            name = other["text"]
                            val pOrder = other["p_order"]
                            order = if (pOrder != null) Integer.parseInt(pOrder) else 0
                            qsrList?.add(this)
                        }

                    }
                    303 -> {
                        CurrentPageData().run {
                            name = other["text"]
                            val pOrder = other["p_order"]
                            order = if (pOrder != null) Integer.parseInt(pOrder) else 0
                            qsrList?.add(this)
                        }

                    }
                    313 -> {
                        when (it.sub_type) {
                            5 ->  {
                                CurrentPageData().run {
                                    aid = other["album_id"]
                                    tvId = other["tv_id"]
                                    name = other["text"]
                                    val pOrder = other["p_order"]
                                    order = if (pOrder != null) Integer.parseInt(pOrder) else 0
                                    qsrList?.add(this)
                                }

                            }
                        }
                    }

                }

            }
        }
    }

    fun add2QsrList(qsrList: MutableList<Any?>?, obj: Any?) {
        when (obj) {
            is Card -> {
                // For a card, the first button of the top banner's first left block is tried
                // before the card's blocks; a lone Block is added directly and other objects are
                // ignored.
                obj.topBanner?.run {
                    if (this.leftBlockList?.isNotEmpty() == true) {
                        this.leftBlockList?.get(0)?.run {
                            if (this.buttonItemList?.isNotEmpty() == true) {
                                addButton2QsrList(qsrList, this, this.buttonItemList!![0])
                            }
                        }
                    }
                }
                when (obj.card_Type) {
                    51 -> {
                        // card_Type 51 takes its blocks from HMRankListR2CNCardViewHolder for the
                        // page's rpage, or qy_home when it is missing or null, and sets p_order
                        // from the first image's lu_mark text so addBlock2QsrList reads it as
                        // order.
                        val blockList = HMRankListR2CNCardViewHolder.getBlockList(getStringValueFromMap(obj.page?.pageBase?.statisticsMap, "rpage")
                                ?: "qy_home")
                        blockList?.forEach { b ->
                            b.imageItemList?.run {
                                if (this.size > 0) {
                                    b.other?.put("p_order", this[0].marks?.get("lu_mark")?.t?.trim())
                                }
                            }
                            addBlock2QsrList(qsrList, b)
                        }
                    }
                    68 -> {
                        // card_Type 68 walks the gallery holder's weakly held blocks in order: an
                        // image block is remembered, and each later non-image block with meta
                        // items copies its first text into the remembered block and adds it. A
                        // cleared reference adds nothing, nor does a text block seen before any
                        // image block.
                        var one: Block? = null
                        HMIPGalleryCardViewHolder.cWeakBlocks?.get()?.forEach { block ->
                            if (block.imageItemList != null) {
                                one = block
                            } else {
                                block.metaItemList?.run {
                                    if (this.size > 0) {
                                        one?.other?.put("text", this[0].text)
                                        addBlock2QsrList(qsrList, one)
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Every other card type adds each of its blocks in list order.
                        obj.blockList?.forEach { addBlock2QsrList(qsrList, it) }
                    }
                }
            }
            is Block -> addBlock2QsrList(qsrList, obj)
        }
    }

    fun getFirstCompletelyVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        layoutManager ?: return -1
        if (layoutManager is StaggeredGridLayoutManager) {
            // A staggered grid gives one position per span; the smallest is kept, so spans at 4
            // and 3 give 3. Linear layouts, GridLayoutManager included as a subclass, answer
            // directly; any other manager or null gives -1.
            val positions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
            var ret = Int.MAX_VALUE
            positions.forEach {
                ret = if (ret < it) ret else it
            }
            return ret
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findFirstCompletelyVisibleItemPosition()
        }
        return -1
    }

    fun getLastCompletelyVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        layoutManager ?: return -1
        if (layoutManager is StaggeredGridLayoutManager) {
            // Keeps the largest per-span position, so spans at 10 and 12 give 12.
            val positions = layoutManager.findLastCompletelyVisibleItemPositions(null)

            var ret = Int.MIN_VALUE
            positions.forEach {
                ret = if (ret > it) ret else it
            }
            return ret
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findLastCompletelyVisibleItemPosition()
        }
        return -1
    }

    fun getLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        layoutManager ?: return -1
        if (layoutManager is StaggeredGridLayoutManager) {
            // Same as the completely visible version but counts items only partly on screen.
            val positions = layoutManager.findLastVisibleItemPositions(null)

            var ret = Int.MIN_VALUE
            positions.forEach {
                ret = if (ret > it) ret else it
            }
            return ret
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findLastVisibleItemPosition()
        }
        return -1
    }

    fun getFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        layoutManager ?: return -1
        if (layoutManager is StaggeredGridLayoutManager) {
            // Smallest per-span position of partly visible items, mirroring
            // getFirstCompletelyVisibleItemPosition.
            val positions = layoutManager.findFirstVisibleItemPositions(null)
            var ret = Int.MAX_VALUE
            positions.forEach {
                ret = if (ret < it) ret else it
            }
            return ret
        }
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findFirstVisibleItemPosition()
        }
        return -1
    }

    /**
     * Reports a dismissed block to the feedback endpoint, picking the test host in debug builds.
     */
    fun doNegativeFeedback(block: Block?) {

        if (block == null) {
            return
        }

        val builder = StringBuilder()

        if (DebugLog.isDebug()) {
            builder.append("http://api.test.example/rec/feedback?")
        } else {
            builder.append("http://api.example/rec/feedback?")
        }

        val rArea = "baseline_hm"//区域
        val rPage = "hm_fall"//页面
        val block_id = getStringValueFromMap(block.statisticsMap, "qpid") ?: ""
        val qyId = QyContext.getQiyiId(QyContext.getAppContext())
        val act_ts = System.currentTimeMillis().toString()
        // Query carries fixed pf and area values, the block qpid, the current time in
        // milliseconds, action type 1 and the id from QyContext.getQiyiId, plus passportId only
        // when a user is logged in.
        builder.append("pf").append("=").append(rArea).append("&area").append("=").append(rPage).append("&entityIds")
                .append("=").append(block_id).append("&actionTs")
                .append("=").append(act_ts).append("&actionType")
                .append("=").append("1").append("&qyid")
                .append("=").append(qyId)
        if (UserManager.isLogin()) {
            builder.append("&passportId").append("=").append(UserManager.getUserId())//有用户时传uid
        }

        val request: Request<Page> = Request.Builder<Page>().url(builder.toString()).build(Page::class.java)
        // Sent with no callback, so nothing here reads the response.
        request.sendRequest(null)
    }

    /**
     * With nfc null or context null the item is removed at once. With a context, a dialog is shown
     * only for a live Activity and the holder is removed only from its success callback; a
     * non-Activity or finishing Activity shows nothing and removes nothing, because the let still
     * yields Unit.
     */
    fun showAdFeedbackDialog(block: Block?, holder: HMBaseViewHolder?, context: Context?, nfc: String?) {
        val success: Unit?

        success = if (nfc != null) {
            val params = HashMap<String, Any>()
            params.put("h5FeedbackInfo", "http://www.baidu.com")
            // Tunnel data for the block is sent as an empty string when GalroToAd returns none.
            val tunnelData = GalroToAd.getTunnelData(block)
            params.put("tunnel", tunnelData ?: "")
            params.put("nfc", nfc)
            params.put("feedbackType", 1)

            context?.let {
                (it as? Activity)?.let { activity ->
                    if (!(activity.isDestroyed || activity.isFinishing)) {
                        val dialog = NegativeFeedbackDialog(activity, params, object : Callback<Any>() {
                            override fun onSuccess(o: Any?) {
                                removeItem(holder)
                            }
                        })
                        dialog.show()
                    }
                }
                Unit
            }
        } else {
            null
        }

        if (success == null) {
            removeItem(holder)
        }
    }

    fun removeItem(holder: HMBaseViewHolder?) {
        holder ?: return
        // Removes the row at adapterPosition from whichever of the three known adapter types owns
        // the holder; any other adapter is left untouched.
        val adapter = holder.mAdapter
        when (adapter) {
            is HMBaseAdapter -> adapter.removeItemAt(holder.adapterPosition)
            is HMHorizonScrollCardViewHolder.Adapter -> adapter.removeItemAt(holder.adapterPosition)
            is HMGridCardViewHolder.Adapter -> adapter.removeItemAt(holder.adapterPosition)
        }
    }

    /**
     * Rebuilds the query in the original key order, using a replacement where given and otherwise
     * the first original value, then appends the remaining replacements: a=1&b=2 with {b=9, c=3}
     * gives a=1&b=9&c=3. The passed map is changed, as used keys are removed from it.
     */
    fun replaceOrAppendUriParams(oriUri: Uri, replaceParams: MutableMap<String, String>): Uri {
        val keySet = oriUri.queryParameterNames
        val uriBuilder = oriUri.buildUpon().clearQuery()

        // queryParameterNames is a set and getQueryParameter returns the first value, so a
        // repeated key such as a=1&a=2 becomes a=1.
        keySet.forEach { key ->
            uriBuilder.appendQueryParameter(
                key,
                if (replaceParams.containsKey(key)) replaceParams.remove(key) else oriUri.getQueryParameter(
                    key
                )
            )
        }
        // Only keys that were not already in the URI remain in replaceParams at this point.
        replaceParams.keys.forEach { key ->
            uriBuilder.appendQueryParameter(key, replaceParams.get(key))
        }
        val ret = uriBuilder.build()
        return ret
    }

}
