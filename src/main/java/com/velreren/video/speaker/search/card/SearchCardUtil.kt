/*
 * Turns search-result cards and blocks into integer view types, and turns those view types back
 * into view holders with their inflated layouts. A caller asks getGalroToViewType or
 * getHMBlockViewType for a type, passes it to createViewHolderByType, then binds page, card and an
 * optional block through bindViewHolder. The object holds no state, so each call depends only on
 * its arguments. Several types share a holder or a layout, and any type without a branch falls
 * back to the generic title-layout holder.
 */
package com.velreren.video.speaker.search.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMFooterViewHolder
import com.velreren.video.speaker.galroto.block.HMSearchRecommendBlockViewHolder
import com.velreren.video.speaker.galroto.card.HMBaseCardViewHolder
import com.velreren.video.speaker.galroto.card.HMChannelFocusCardViewHolder
import com.velreren.video.speaker.galroto.card.HMRNCNVerticalCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchEpisodeInfoCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchHorizonScrollCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchRelateKeyWordCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchResultHeaderCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchResultTabsCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchResultZongyiCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchSecondStarCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchSerialCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchStarIntroductionCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchTabsCardViewHolder
import com.velreren.video.speaker.galroto.card.HMSearchUgcCardViewHolder


import card.url.UrlBuilder

object SearchCardUtil {

   /**
    * Inflates with the parent's context so the view picks up the parent's theme and layout params,
    * but passes attachToRoot false because the list attaches the item view itself; attaching here
    * would give the view a parent before the list adds it.
    */
   private fun getHolderView(id: Int, parent: ViewGroup): View {
       return LayoutInflater
        .from(parent.context)
        .inflate(id, parent, false)
   }

    /**
     * Card-level binding forwards a null block, so any holder that reads the block must cope with
     * null.
     */
    fun bindViewHolder(holder:HMBaseViewHolder, page:Page?, card:Card?){
        holder.bindData(page, card, null)
    }

    /**
     * Block-level variant; page, card and block may each be null and are passed on unchanged.
     */
    fun bindViewHolder(holder:HMBaseViewHolder, page:Page?, card:Card?, block: Block?){
        holder.bindData(page, card, block)
    }

    fun createViewHolderByType(parent: ViewGroup, viewType:Int): HMBaseViewHolder {
        // Keys must match the values returned by getGalroToViewType and getHMBlockViewType. Any
        // type not listed gets the generic holder with the title layout, including the 0 both
        // return for null or unmapped input.
        return when(viewType){
                6000 ->
                    HMSearchResultHeaderCardViewHolder(
                        getHolderView(R.layout.hm_card_search_result_header, parent)
                    )
                6001 ->
                    HMSearchStarIntroductionCardViewHolder(
                        getHolderView(R.layout.hm_card_search_star_inroduction, parent)
                    )
                // 6012 reuses the star-introduction holder of 6001 but with the top-star layout,
                // so that holder has to work with both layouts.
                6012 ->
                    HMSearchStarIntroductionCardViewHolder(
                        getHolderView(R.layout.hm_card_search_top_star, parent)
                    )
                // This is the type getHMBlockViewType gives for block_type 1; any other block gets
                // 10001, which has no branch here and so falls to the generic holder.
                60000001 ->
                    HMSearchRecommendBlockViewHolder(
                        getHolderView(R.layout.hm_search_block_land_poster_item, parent)
                    )
                6002 ->
                    HMSearchEpisodeInfoCardViewHolder(
                        getHolderView(R.layout.hm_card_search_episode_info, parent)
                    )
                6003 ->
                    HMSearchResultTabsCardViewHolder(
                        getHolderView(R.layout.hm_card_tabs_layout, parent))
                // The two tab-style types from card types 13 and 118 share one holder, and they
                // inflate the same tabs layout that 6003 binds with a different holder.
                6008, 6010 ->
                    HMSearchTabsCardViewHolder(
                        getHolderView(R.layout.hm_card_tabs_layout, parent))
                6004 ->
                    HMSearchHorizonScrollCardViewHolder(
                        getHolderView(R.layout.hm_card_search_horizon_scroll, parent)
                    )
                6005 ->
                    HMSearchUgcCardViewHolder(
                        getHolderView(R.layout.hm_card_search_ugc, parent)
                    )
                6006 ->
                    HMSearchRelateKeyWordCardViewHolder(
                        getHolderView(R.layout.hm_card_search_relate_keywords, parent)
                    )
                1001 ->
                    HMFooterViewHolder(
                        getHolderView(R.layout.hm_card_footer_layout, parent)
                    )
                6007 ->
                    HMSearchResultZongyiCardViewHolder(
                        getHolderView(R.layout.hm_card_search_zongyi, parent)
                    )
                6013 ->
                    HMSearchSecondStarCardViewHolder(getHolderView(
                        R.layout.hm_card_search_second_star, parent))
                // 6014 inflates the same layout as 6009 and 6011 but binds it with the serial
                // holder instead.
                6014 ->
                    HMSearchSerialCardViewHolder(getHolderView(
                        R.layout.hm_card_rn_cn_vertical_layout, parent))
                6009, 6011 ->
                    HMRNCNVerticalCardViewHolder(
                        getHolderView(R.layout.hm_card_rn_cn_vertical_layout, parent))
                6015->HMChannelFocusCardViewHolder(getHolderView(R.layout.hm_card_horizon_scroll_layout, parent))
            else ->
                HMBaseCardViewHolder(
                    getHolderView(R.layout.hm_card_title_layout, parent)
                )
        }
    }

    /**
     * Any non-null block maps to a nonzero type: block_type 1 gives 60000001 and every other value
     * gives 10001; only a null block gives 0.
     */
    fun getHMBlockViewType(block: Block?): Int {
        if (null != block && block.block_type== 1){
            return 60000001
        }else if (null != block) {
            return 10001
        }
        return 0
    }

    // Maps a card's type and class to the view type handled by createViewHolderByType
    fun getGalroToViewType(card: Card?): Int {
        // A null card, or a card_Type with no case below, returns 0, which createViewHolderByType
        // turns into the generic holder.
        if (null != card) {
            when (card.card_Type) {
                3 -> {
                    // Branches are tried in order with substring matching, so a class string that
                    // holds several markers takes the first match. Example: card_Type 3, a class
                    // containing card_rN_c1_base and one block of block_type 249 gives 6002, which
                    // becomes the episode-info holder.
                    if (null != card.card_Class && card.card_Class.contains("card_rN_c1_base")) {
                        // With zero or several blocks, or an unlisted block_type, no return runs
                        // and the method ends at 0.
                        if (null != card.blockList && card.blockList.size == 1){
                            return when(card.blockList[0].block_type){
                                239->6001
                                249->6002
                                612->6005
                               else->0
                            }
                        }
                    }else if (null != card.card_Class && card.card_Class.contains("card_r1_c1_search_tab")) {
                       return 6003
                    } else if (null != card.card_Class && card.card_Class.contains("card_rN_c1_relate_search")) {
                        if (null != card.blockList && card.blockList.size == 1 && card.blockList[0].block_type==761) {
                            return 6006
                        }
                    }else if (null != card.card_Class && card.card_Class.contains("card_rN_c1_s1_circle_square_feed_new")) {
                        return 6007
                    }else if (null != card.card_Class && card.card_Class.contains("qy-gr-combo_03")) {
                        return 6013
                    }
                    else if (null != card.card_Class && card.card_Class.contains("search_result_second_star")) {
                        return 6013
                    }
                }
                // Types 13 and 118 go through the same class tests.
                13, 118 ->{
                    if (null != card.card_Class && card.card_Class.contains("card_r1_c1_search_short") ) {
                        return 6008
                    }
                    else if (null != card.card_Class && card.card_Class.contains("card_r1_c1_search_filter_star") ) {
                        return 6010
                    }

                }
                105 ->{
                    if (null != card.card_Class && card.card_Class.contains("card_r1_c3_short") ) {
                        return 6004
                    }
                }
                // Each of the three intent classes gets its own type here, but 6009 and 6011 later
                // share one holder.
                121 -> {
                    if (null != card.card_Class && card.card_Class.contains("search_intent_album") ) {
                        return 6009
                    }
                    else if (null != card.card_Class && card.card_Class.contains("search_result_star_intent") ) {
                        return 6011
                    }
                    else if (null != card.card_Class && card.card_Class.contains("search_result_xilie_intent") ) {
                        return 6014
                    }
                }
                142->{
                    if (null != card.card_Class && card.card_Class.contains("search_result_star_info") ) {
                        return 6012
                    }
                }

                6->{
                    if (null != card.card_Class && card.card_Class.contains("minidram_rec_album") ) {
                        return 6015
                    }
                }
            }
        }
        return 0
    }

    /**
     * The host comes straight from UrlBuilder each call; nothing is cached here.
     */
    fun getHostUrl(): String {
        return UrlBuilder.getOpenApiHost()
    }
}
