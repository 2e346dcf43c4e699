/*
 * Forwards card and page building to an internal org.velreren.card.page.CardBuilderHelper, and
 * exposes the shared CardHelper instance and view-model extraction as static shortcuts. Each build
 * overload passes its arguments straight through and returns nothing, so results arrive only
 * through the ICardBuildCallback. The internal builder is created with each instance, so instances
 * do not share it.
 */
package com.velreren.video.speaker.categorylib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardPageContext;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Helper for building various elements.
 */
public class CardBuilderHelper {
    /**
     * Fully qualified because the internal class has the same simple name as this one.
     */
    private org.velreren.card.page.CardBuilderHelper mCardBuilderHelperInternal = new org.velreren.card.page.CardBuilderHelper();

    private CardPageContext mCardPageContext;

    /**
     * Static, so callers can get the helper without building an instance.
     */
    public static ICardHelper getCardHelper() {
        return CardHelper.getInstance();
    }

    /**
     * Delegates to the internal class's static method, so no instance is needed.
     */
    public static ArrayList<CardModel> getViewModels(List<CardModelHolder> modelHolders) {
        return org.velreren.card.page.CardBuilderHelper.getViewModels(modelHolders);
    }

    public void buildPage(Activity activity, CssLayout layout, Page page, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildPage(activity, layout, page, callback);
    }

    public void buildPage(Page page, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildPage(page, callback);
    }

    public void buildCard(Card card, PageBase pageBase, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildCard(card, pageBase, callback);
    }

    /**
     * isOnLineData is forwarded unchanged; the overload without it leaves the choice to the
     * internal builder.
     */
    public void buildCard(Card card, PageBase pageBase, boolean isOnLineData, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildCard(card, pageBase, isOnLineData, callback);
    }

    public void buildPage(Activity activity, Page page, boolean isOnLineData, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildPage(activity, page, isOnLineData, callback);
    }

    public void buildPage(Page page, boolean isOnLineData, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildPage(page, isOnLineData, callback);
    }

    public void buildPage(CssLayout cssLayout, Page page, ICardBuilder.ICardBuildCallback callback) {
        mCardBuilderHelperInternal.buildPage(cssLayout, page, callback);
    }

    /**
     * Only stored on this wrapper; no method here hands it to the internal builder.
     */
    public void setCardPageContext(CardPageContext cardPageContext) {
        this.mCardPageContext = cardPageContext;
    }
}
