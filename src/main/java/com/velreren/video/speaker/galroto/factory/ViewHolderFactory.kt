/*
 * Maps an integer view type to an inflated view holder for the feed's cards, blocks and VIP center
 * items. A caller goes through createViewHolder, which first checks a small table of hand-written
 * creators for holders whose constructors need more than a View. It then checks a larger table
 * that pairs each type with a layout resource and a holder class, which is built by reflection.
 * Anything else gets a generic card holder on a title layout. Both tables are read-only maps built
 * once, when the object is first used, so supporting a new type means adding one entry to one of
 * them. Exceptions caught on the reflective path are logged and also end in that generic holder.
 */
package com.velreren.video.speaker.galroto.factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.log4.SpeakerLog
import app.vip.VipConfig

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.block.HMCategoryBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMChildRoleViewHolder
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMFilmSubscribeViewHolder
import com.velreren.video.speaker.galroto.block.HMFooterViewHolder
import com.velreren.video.speaker.galroto.block.HMLikeAdBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMNewFilmSubscribeBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMRankListBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMStaggeredAdViewHolder
import com.velreren.video.speaker.galroto.block.HMStaggeredDeeplinkViewHolder
import com.velreren.video.speaker.galroto.block.HMStaggeredRankBlockViewHolder
import com.velreren.video.speaker.galroto.block.HMStaggeredViewHolder
import com.velreren.video.speaker.galroto.block.HMSuikeViewHolder
import com.velreren.video.speaker.galroto.card.HMAdBannerCardViewHolder
import com.velreren.video.speaker.galroto.card.HMBaseCardViewHolder
import com.velreren.video.speaker.galroto.card.HMCategoryLibTagWallCardViewHolder
import com.velreren.video.speaker.galroto.card.HMChannelFocusCardViewHolder
import com.velreren.video.speaker.galroto.card.HMChildRoleCardViewHolder
import com.velreren.video.speaker.galroto.card.HMChildSubTabCardViewHolder
import com.velreren.video.speaker.galroto.card.HMGussYouLikeRecommendCardViewHolder
import com.velreren.video.speaker.galroto.card.HMHomeGuessYouLikeCardViewHolder
import com.velreren.video.speaker.galroto.card.HMHomeR1C5ViewHolder
import com.velreren.video.speaker.galroto.card.HMHorizonScrollCardViewHolder
import com.velreren.video.speaker.galroto.card.HMIPGalleryCardViewHolder
import com.velreren.video.speaker.galroto.card.HMTalteRioRankCardViewHolder
import com.velreren.video.speaker.galroto.card.HMR1C4CardViewHolder
import com.velreren.video.speaker.galroto.card.HMR1C4MaxAdViewHolder
import com.velreren.video.speaker.galroto.card.HMR1C4MotorizeViewHolder
import com.velreren.video.speaker.galroto.card.HMR1C5MaxAdViewHolder
import com.velreren.video.speaker.galroto.card.HMR1CNCardViewHolder
import com.velreren.video.speaker.galroto.card.HMR1CNFocusCardViewHolder
import com.velreren.video.speaker.galroto.card.HMR1CNForCategoryCardViewHolder
import com.velreren.video.speaker.galroto.card.HMR2C4CardViewHolder
import com.velreren.video.speaker.galroto.card.HMR2CNCardViewHolder
import com.velreren.video.speaker.galroto.card.HMR3CNCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRNCNFocusCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRankListCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRankListR2CNCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRankListR3CNCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRushRankCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSuikeChannelCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSuikeFocusCardViewHolder
import com.velreren.video.speaker.galroto.card.HMTabsCardViewHolder
import com.velreren.video.speaker.galroto.card.HMTicketCardViewHolder
import com.velreren.video.speaker.galroto.card.HMUserInfoCardViewHolder
import com.velreren.video.speaker.galroto.card.HMWaterfallTitleViewHolder
import com.velreren.video.speaker.galroto.card.vertical.HMGussYouLikeCardViewHolderVM
import com.velreren.video.speaker.vipcenter.HMVipCenterBenefitBlockViewHolder
import com.velreren.video.speaker.vipcenter.HMVipCenterHotActCardViewHolder
import com.velreren.video.speaker.vipcenter.HMVipCenterUnionVipCardViewHolder

/**
 * The object's only state is the two lookup tables. A type present in both tables is served by the
 * special creator, because createViewHolder checks that table first. Several types share a layout
 * or even a class: 3041 and 30412 both produce HMR1C4CardViewHolder on hm_card_r1_cn_layout, and
 * 3043 and 6004 both produce HMChannelFocusCardViewHolder on the horizontal scroll layout.
 */
object ViewHolderFactory {

    // 普通ViewHolder的配置映射表，key为viewType，value为ViewHolderConfig配置
    private val viewHolderConfigs: Map<Int, ViewHolderConfig> = mapOf(
        1001 to ViewHolderConfig(
            R.layout.hm_card_footer_layout,
            HMFooterViewHolder::class
        ),
        3041 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMR1C4CardViewHolder::class
        ),
        30412 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMR1C4CardViewHolder::class
        ),
        30411 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_maxad_layout,
            HMR1C4MaxAdViewHolder::class
        ),
        30413 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMR1C4MotorizeViewHolder::class
        ),
        30415 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMHomeR1C5ViewHolder::class
        ),
        30414 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_maxad_layout,
            HMR1C5MaxAdViewHolder::class
        ),
        3042 to ViewHolderConfig(
            R.layout.hm_card_r2_cn_layout,
            HMR2C4CardViewHolder::class
        ),

        4311 to ViewHolderConfig(
            R.layout.hm_card_waterfall_item,
            HMStaggeredViewHolder::class
        ),

        3401 to ViewHolderConfig(
            R.layout.hm_card_title_layout,
            HMWaterfallTitleViewHolder::class
        ),

        30510 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMR1CNCardViewHolder::class
        ),
        30416 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMR1CNForCategoryCardViewHolder::class
        ),
        6007 to ViewHolderConfig(
            R.layout.hm_card_r1_cn_layout,
            HMR1CNFocusCardViewHolder::class
        ),
        30520 to ViewHolderConfig(
            R.layout.hm_card_r2_cn_layout,
            HMR2CNCardViewHolder::class
        ),
        5101 to ViewHolderConfig(
            R.layout.hm_card_r2_cn_layout,
            HMRankListR2CNCardViewHolder::class
        ),

        30530 to ViewHolderConfig(
            R.layout.hm_card_r3_cn_layout,
            HMR3CNCardViewHolder::class
        ),
        5102 to ViewHolderConfig(
            R.layout.hm_card_r3_cn_layout,
            HMRankListR3CNCardViewHolder::class
        ),
        6000 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMHorizonScrollCardViewHolder::class
        ),
        6001 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMHomeGuessYouLikeCardViewHolder::class
        ),
        60002 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMRankListCardViewHolder::class
        ),

        2801 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMChildRoleCardViewHolder::class
        ),

        8001 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMVipCenterHotActCardViewHolder::class
        ),
        8002 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMVipCenterUnionVipCardViewHolder::class
        ),

        6003 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMGussYouLikeRecommendCardViewHolder::class
        ),
        6004 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMChannelFocusCardViewHolder::class
        ),
        6005 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMTalteRioRankCardViewHolder::class
        ),
        6200 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMGussYouLikeCardViewHolderVM::class
        ),
        3043 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMChannelFocusCardViewHolder::class
        ),
        6008 to ViewHolderConfig(
            R.layout.hm_card_horizon_scroll_layout,
            HMRNCNFocusCardViewHolder::class
        ),
        3301 to ViewHolderConfig(
            R.layout.hm_card_ad_banner_layout,
            HMAdBannerCardViewHolder::class
        ),
        3001 to ViewHolderConfig(
            R.layout.hm_card_tabs_layout,
            HMTabsCardViewHolder::class
        ),
        6006 to ViewHolderConfig(
            R.layout.hm_card_channel_sub_tab_layout,
            HMChildSubTabCardViewHolder::class
        ),
        6801 to ViewHolderConfig(
            R.layout.hm_card_ip_gallery_layout,
            HMIPGalleryCardViewHolder::class
        ),
        260101 to ViewHolderConfig(
            R.layout.hm_card_suike_focus,
            HMSuikeFocusCardViewHolder::class
        ),
        3099 to ViewHolderConfig(
            R.layout.hm_card_suike_channel_layout,
            HMSuikeChannelCardViewHolder::class
        ),
        4312 to ViewHolderConfig(
            R.layout.hm_card_suike_item,
            HMSuikeViewHolder::class
        ),
        10001 to ViewHolderConfig(
            R.layout.hm_block_item,
            HMCommonBlockViewHolder::class
        ),
        10002 to ViewHolderConfig(
            R.layout.hm_child_role_item,
            HMChildRoleViewHolder::class
        ),
        7641 to ViewHolderConfig(
            R.layout.hm_block_item,
            HMLikeAdBlockViewHolder::class
        ),
        7642 to ViewHolderConfig(
            R.layout.hm_card_waterfall_item,
            HMStaggeredAdViewHolder::class
        ),
        10003 to ViewHolderConfig(
            R.layout.hm_block_item,
            HMCategoryBlockViewHolder::class
        ),
        901 to ViewHolderConfig(
            R.layout.hm_card_waterfall_rank_item,
            HMStaggeredRankBlockViewHolder::class
        ),
        7000 to ViewHolderConfig(
            R.layout.hm_card_ticket,
            HMTicketCardViewHolder::class
        ),

        4313 to ViewHolderConfig(
            R.layout.hm_card_waterfall_film_subscribe_item,
            HMFilmSubscribeViewHolder::class
        ),

        4314 to ViewHolderConfig(
            R.layout.hm_new_film_subscribe_block_item,
            HMNewFilmSubscribeBlockViewHolder::class
        ),

        8003 to ViewHolderConfig(
            R.layout.hm_vip_center_feed_block_item,
            HMVipCenterBenefitBlockViewHolder::class
        ),

        6009 to ViewHolderConfig(
            R.layout.hm_card_category_lib_tag_wall_layout,
            HMCategoryLibTagWallCardViewHolder::class
        ),
        6010 to ViewHolderConfig(
            R.layout.hm_card_rush_rank_layout,
            HMRushRankCardViewHolder::class
        ),
        934 to ViewHolderConfig(
            R.layout.hm_block_item,
            HMRankListBlockViewHolder::class
        ),
        4315 to ViewHolderConfig(
            R.layout.hm_card_waterfall_deeplink_item,
            HMStaggeredDeeplinkViewHolder::class
        )
    )

    /**
     * 需要特殊创建逻辑的ViewHolder创建器映射表
     */
    private val specialViewHolderCreators: Map<Int, SpecialViewHolderCreator> = mapOf(
        //用户信息（VIP中心）
        8000 to object : SpecialViewHolderCreator {
            // Type 8000 is handled here rather than in the reflection table because
            // HMUserInfoCardViewHolder is built with a page type in addition to its View.
            // createNormalViewHolder can only call a constructor whose single parameter is a View.
            override fun createViewHolder(parentView: ViewGroup): HMBaseViewHolder {
                // attachToRoot is false, so the view is inflated with layout params resolved
                // against the parent but is not added to it. Attaching it is left to whoever
                // receives the holder.
                val view = LayoutInflater.from(parentView.context)
                    .inflate(R.layout.hm_card_vip_user_info, parentView, false)
                // Every holder this creator builds gets the page type Vip_Center, whatever screen
                // requested it.
                return HMUserInfoCardViewHolder(VipConfig.PageType.Vip_Center, view)
            }
        }
    )

    /**
     * 创建普通ViewHolder，要求ViewHolder有以View为参数的构造方法
     * :param viewType :param parentView :return : 对应viewType的ViewHolder 无法匹配时返回HMBaseCardViewHolder，无法在viewType的配置表中找到配置或者反射创建ViewHolder报错时会触发
     */
    private fun createNormalViewHolder(viewType: Int, parentView: ViewGroup): HMBaseViewHolder {
        // A type missing from the table returns the generic holder at once, without touching
        // reflection. Through createViewHolder this branch is not reached, since that method
        // checks containsKey before calling here, but it keeps this method correct when called
        // with any type.
        val config =
            viewHolderConfigs[viewType] ?: return getDefaultViewHolder(parentView)
        // Constructor lookup, inflation, instantiation and the cast all sit in one try. A missing
        // constructor, a layout that fails to inflate, an exception thrown inside the holder's
        // constructor, or a class that is not an HMBaseViewHolder all land in the same catch.
        return try {
            // getConstructor only finds a public constructor whose parameter list is exactly one
            // View. A holder whose constructor takes a View subtype, or has more parameters
            // without a matching one-View overload, fails here with NoSuchMethodException.
            val constructor = config.viewHolderClass.java.getConstructor(View::class.java)
            // The layout is inflated only after the constructor has been found, so a class without
            // the required constructor causes no inflation before falling back.
            val layoutView = LayoutInflater.from(parentView.context)
                .inflate(config.layoutId, parentView, false)
            // Unlike the casts to T in createViewHolder, this cast is checked at runtime. A
            // registered class that does not extend HMBaseViewHolder throws ClassCastException
            // here and is caught below.
            constructor.newInstance(layoutView) as HMBaseViewHolder
        } catch (e: Exception) {
            // The log carries the view type and the exception message under the tag
            // ViewHolderFactory. When the holder's own constructor throws, newInstance wraps it in
            // an InvocationTargetException whose message is usually null, so the log then reads
            // "errorMessage: null" and the underlying cause is not printed.
            SpeakerLog.instance.printLog(
                "ViewHolderFactory",
                "createNormalViewHolder viewType: $viewType errorMessage: ${e.message}",
                true
            )
            // A failed construction returns the same placeholder as an unregistered type, so the
            // caller cannot tell a broken mapping from an unknown one except through the log
            // above.
            getDefaultViewHolder(parentView)
        }
    }

    /**
     * Shared fallback for every miss or failure: it inflates hm_card_title_layout against the
     * parent without attaching it and wraps it in HMBaseCardViewHolder. This code path uses no
     * reflection.
     */
    private fun getDefaultViewHolder(parentView: ViewGroup) : HMBaseViewHolder {
        val baseLayout = LayoutInflater.from(parentView.context)
            .inflate(R.layout.hm_card_title_layout, parentView, false)
        return HMBaseCardViewHolder(baseLayout)
    }

    /**
     * 统一的ViewHolder创建入口，会优先判断是否需要特殊处理
     */
    fun <T : HMBaseViewHolder> createViewHolder(
        viewType: Int,
        parentView: ViewGroup
    ): T? {
        // Worked cases: 8000 matches the special table and yields HMUserInfoCardViewHolder. 30413
        // misses that table, hits the config table and yields HMR1C4MotorizeViewHolder on
        // hm_card_r1_cn_layout. 12345 matches neither and yields HMBaseCardViewHolder. Because T
        // is erased, the casts to T are unchecked. If the caller names a narrower type than the
        // one built, such as after a fallback, the ClassCastException appears where the caller
        // uses the value, not inside this method.
        return when {
            // 先查特殊创建器映射表
            specialViewHolderCreators.containsKey(viewType) ->
                specialViewHolderCreators[viewType]?.createViewHolder(parentView) as T?

            // 其次查普通配置表
            viewHolderConfigs.containsKey(viewType) ->
                createNormalViewHolder(viewType, parentView) as T

            // 默认fallback
            else ->
                getDefaultViewHolder(parentView) as T
        }
    }
}
