/*
 * Front end for building player card view models. Each helper instance owns one player card
 * builder, one feed builder, one custom-ad builder and one hot-ad builder. Page and card builds
 * pass the shared CardHelper singleton and a fresh CardMode made from the page's layout name.
 * Custom-ad and hot-ad builds are forwarded unchanged to their builders. getIViewModels flattens
 * the row models of built card holders into a single list in holder order.
 */
package com.iqiyi.qyplayercardview.util;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;
import com.iqiyi.qyplayercardview.builderv3.CustomADCardV3Builder;
import com.iqiyi.qyplayercardview.cardv3.PlayerCardV3Builder;
import com.iqiyi.qyplayercardview.cardv3.feed.PlayerFeedCardV3Builder;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidData;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.player.PlayerCallback;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PlayerCardBuilderHelper {
    /**
     * The builders are created together with the helper, so separate helper instances never share
     * builder state.
     */
    private PlayerCardV3Builder builder = new PlayerCardV3Builder();
    private PlayerFeedCardV3Builder mFeedCardV3Builder = new PlayerFeedCardV3Builder();
    private CustomADCardV3Builder mCustomCardV3Builder = new CustomADCardV3Builder();
    private PlayerHotAdBuilder mHotAdBuilder = new PlayerHotAdBuilder();

    /**
     * Every build call in this class uses this same CardHelper singleton.
     */
    public static ICardHelper getCardHelper() {
        return CardHelper.getInstance();
    }

    /**
     * A new CardMode is created on every build call; it is not cached per layout.
     */
    private ICardMode getCardMode(String layout) {
        return new CardMode(layout);
    }

    public void buildCard(Card card, PageBase pageBase, ICardBuilder.ICardBuildCallback callback) {
        // getLayoutName yields an empty string when the page base or its layout name is null, so
        // CardMode never receives null here.
        builder.build(card, pageBase, getCardHelper(), getCardMode(getLayoutName(pageBase)), true, callback);
    }

    public void buildPage(Page page, ICardBuilder.ICardBuildCallback callback) {
        builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), true, callback);
    }

    public void buildFeedPage(Page page, ICardBuilder.ICardBuildCallback callback) {
        // Same as buildPage, but routed to the feed builder so that feed pages get feed card
        // layouts.
        mFeedCardV3Builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), true, callback);
    }

    public void buildCustomCard(PlayerCallback callback){
        mCustomCardV3Builder.buildCards(callback);
    }

    public CustomADModelHolder buildEmptyCard(String key){
       // Returns its result directly, unlike the other builds, which report through a callback.
       return builder.buildEmptyCard(key);
    }

    public void buildEmptyCustomCard(PlayerCallback callback) {
        mCustomCardV3Builder.buildEmpty(callback);
    }

    public void buildHotAdCard(CardModelHolder holder, CupidData data, IHotAdCardBuildCallback callback) {
        // The callback fires synchronously, and only when the holder and its card are present (see
        // PlayerHotAdBuilder).
        mHotAdBuilder.buildHotAdCard(holder, data, callback);
    }

    public interface IHotAdCardBuildCallback {
        void onBuildResult(CustomADModelHolder holder);
    }

    /**
     * Always returns a new list and never null; a null or empty input gives an empty list. Holders
     * whose model list fails CollectionUtils.valid contribute nothing.
     */
    public ArrayList<IViewModel> getIViewModels(List<CardModelHolder> cardModelHolderList){
        ArrayList<IViewModel> modelList = new ArrayList<>();
        if(CollectionUtils.valid(cardModelHolderList)){
            for (CardModelHolder modelHolder : cardModelHolderList) {
                if(CollectionUtils.valid(modelHolder.getModelList())){
                    modelList.addAll(modelHolder.getModelList());
                }
            }
        }
        return modelList;
    }

    /**
     * Reads the layout name through page.pageBase, returning "" when the page, its base or the
     * name is null.
     */
    public static String getLayoutName(Page page) {
        String name = "";
        if (page != null) {
            PageBase pageBase = page.pageBase;
            if (pageBase != null && pageBase.getLayoutName() != null) {
                name = pageBase.getLayoutName();
            }
        }
        return name;
    }

    public static String getLayoutName(PageBase pageBase) {
        String name = "";
        if (pageBase != null && pageBase.getLayoutName() != null) {
            name = pageBase.getLayoutName();
        }
        return name;
    }
}
