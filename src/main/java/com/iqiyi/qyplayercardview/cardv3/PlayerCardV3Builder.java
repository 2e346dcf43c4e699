/*
 * Turns V3 card data into holders for the portrait play page. build first calls isDisplay, which
 * hides float, spoiler, template and full game-recommend cards, and comment cards whose data utils
 * report no content. createCardModelHolder goes to builder, which drops cards that have no blocks,
 * no banner blocks, no listed custom alias and no card_Type of 13. Each remaining alias is mapped
 * to a holder subclass, with AbstractPlayerCardV3 as the fallback. buildEmptyCard makes a
 * placeholder holder outside this path.
 */
package com.iqiyi.qyplayercardview.cardv3;

import androidx.annotation.NonNull;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;
import com.iqiyi.qyplayercardview.block.blockmodel.PortraitEmptyModel;
import com.iqiyi.qyplayercardview.cardv3.utils.PortraitSegmentCommentCardV3;
import com.iqiyi.qyplayercardview.portraitv3.utils.CommentDataV3Utils;
import com.iqiyi.qyplayercardview.portraitv3.utils.SegmentCommentDataV3Utils;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.Arrays;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.card.SyncCardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PlayerCardV3Builder extends SyncCardBuilder {

    /**
     * Any alias not listed returns true, unknown ones included; the two comment aliases pass only
     * when their utils find content.
     */
    private boolean isDisplay(Card card) {
        CardV3InternalName cardInternalName = CardV3InternalName.valueOfwithDefault(card != null ? card.alias_name : "");
        //过滤卡片
        switch (cardInternalName) {
            case play_detail_float:
            case play_spoiler:
            case play_cut_comment_template:
            case play_comment_template:
            case play_subscribe_float:
            case play_game_recommend_full:
                return false;
            case play_comment:
                if (!CommentDataV3Utils.isDisplayContent(card)) {
                    return false;
                }
                break;
            case play_cut_comment:
                if (!SegmentCommentDataV3Utils.isDisplayContent(card)) {
                    return false;
                }
                break;

        }
        return true;
    }

    @Override
    protected CardModelHolder build(@NonNull Card card, PageBase pageBase,
                                    ICardHelper iCardHelper, ICardMode iCardMode) {
        // A null return means the card is skipped before the superclass builds anything.
        if (!isDisplay(card)) {
            return null;
        }

        return super.build(card, pageBase, iCardHelper, iCardMode);
    }

    /**
     * 生成一个空卡片适配器, 用来添加自定义布局顶替默认样式
     */

    public CustomADModelHolder buildEmptyCard(String aliasname) {
        // Only alias_name and priority 1 are set; the card has no blocks, so it bypasses isValid
        // and relies on the single PortraitEmptyModel row added below.
        Card card = new Card();
        card.alias_name = aliasname;
        card.priority = 1;
        CustomADModelHolder holder = new CustomADModelHolder(card);
        holder.addViewModel(new PortraitEmptyModel());
        return holder;
    }

    public CardModelHolder builder(Card card, PageBase pageBase) {
        // A null card fails isValid, so the null guard in the lookup below is never reached from
        // this path.
        if (!isValid(card)) {
            // not display
            return null;
        }
        CardV3InternalName cardInternalName = CardV3InternalName.valueOfwithDefault(card != null ? card.alias_name : "");
        // These null-returning aliases repeat isDisplay so that a direct call to builder also
        // skips them; play_game_recommend_full is absent here and would get the default holder if
        // builder were called without build.
        switch (cardInternalName) {
            case play_detail_float:
            case play_spoiler:
            case play_cut_comment_template:
            case play_comment_template:
            case play_subscribe_float:
                return null;

            case play_focus:
                return new PortraitFocusCardV3(card, pageBase);

            case play_like:
                return new PortraitRecommendCardV3(card, pageBase);

            // Four aliases share the video-list holder; the case labels fall through to one
            // return.
            case play_video_list:
            case play_subject:
            case play_subject_horizon:
                // 短视频 / 片段 列表
            case play_fullscene:
                return new PortraitVideoListCardV3(card, pageBase);

            // Three aliases share the previous-episodes holder.
            case play_old_program:
            case play_multi_collection:
            case play_section:
                return new PortraitPreviousEpisodesCardV3(card, pageBase);
            case play_around:
                return new PortraitAroundCardV3(card, pageBase);

            case play_series:
                // 分集卡片
                return new PortraitSeriesCardV3(card, pageBase);
            case play_collection:
                // 选集
                return new PortraitEpisodesCardV3(card, pageBase);

            // These three aliases get DefaultCardV3, which scrolls to the data manager's current
            // position on event 4.
            case play_rap_custom:
            case play_variety_custom_2:
            case play_variety_custom_3:
                return new DefaultCardV3(card, pageBase);
            case hot_play_collection:
                // 主会场热玩集锦
                return new HotPlayCollectionCardV3(card, pageBase);

            // The content check repeats isDisplay's, so a direct caller of builder also gets null
            // for an empty comment card.
            case play_comment:
                if (!CommentDataV3Utils.isDisplayContent(card)) {
                    return null;
                }
                return new PortraitCommentCardV3(card, pageBase);

            case play_cut_comment:
                if (!SegmentCommentDataV3Utils.isDisplayContent(card)) {
                    return null;
                }
                return new PortraitSegmentCommentCardV3(card, pageBase);

            case native_play_ad:
                // 原生广告卡片
                return new PortraitOutSiteAdCardV3(card, pageBase);
            default:
                return new AbstractPlayerCardV3(card, pageBase);
        }
    }

    /**
     * Aliases that isValid accepts even when the card carries no blocks at all; contains does a
     * linear scan and returns false for a null alias.
     */
    private static final List<String> CUSTOM_CARDS = Arrays.asList("play_ad", "play_native_ad", "play_skip_pre_ad",
            "hot_play_ad", "native_play_ad");

    @Override
    protected CardModelHolder createCardModelHolder(Card card, PageBase pageBase) {
        return builder(card, pageBase);
    }

    /**
     * Example: a card with an empty blockList, null banners and alias "play_ad" is valid; the same
     * card with alias "play_like" and card_Type 0 is not.
     */
    public boolean isValid(Card card) {
        return card != null && (!CollectionUtils.isNullOrEmpty(card.blockList) || isValid(card.topBanner) || isValid(card.bottomBanner)
                || isContains(card.alias_name) || card.card_Type == 13);
    }

    public boolean isContains(String aliasName) {
        return CUSTOM_CARDS.contains(aliasName);
    }

    private boolean isValid(BottomBanner bottomBanner) {
        return bottomBanner != null && !CollectionUtils.isNullOrEmpty(bottomBanner.blockList);
    }

    /**
     * A top banner counts if any one of its three block lists is non-empty.
     */
    private boolean isValid(TopBanner banner) {
        return banner != null && (!CollectionUtils.isNullOrEmpty(banner.leftBlockList) ||
                !CollectionUtils.isNullOrEmpty(banner.middleBlockList) ||
                !CollectionUtils.isNullOrEmpty(banner.rightBlockList));
    }
}
