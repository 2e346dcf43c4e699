/*
 * Turns a Page, or a single Card, into card models through one CardBuilder. Every call passes the
 * shared CardHelper instance and a CardMode built from a layout name, plus a CssLayout in one
 * overload. getLayoutName chooses that name. getViewModels flattens the built holders into a
 * single list of models.
 */
package org.velreren.card.page;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CardBuilderHelper {
    /**
     * One builder per helper instance, shared by all build calls.
     */
    private ICardBuilder builder = new CardBuilder();

    public static ICardHelper getCardHelper() {
        return CardHelper.getInstance();
    }

    private ICardMode getCardMode(String layoutName) {
        return new CardMode(layoutName);
    }

    private ICardMode getCardMode(CssLayout cssLayout, String layoutName) {
        return new CardMode(cssLayout, layoutName);
    }

    /**
     * Returns "" when the page, its page base or the base's layout name is null. Otherwise, when
     * the CSS-by-page switch is on and latest_styles has a layout list, the first entry's name is
     * preferred. If that entry is null or its name is empty, the page base's layout name is used.
     * For example, with the switch off the result is always the page base's layout name.
     */
    public static String getLayoutName(Page page) {
        String result = "";
        if (!(page == null || page.pageBase == null || page.pageBase.getLayoutName() == null)) {
            if (!(!CardSwitch.loadCssByPage() || page.pageBase.latest_styles == null || CollectionUtils.size(page.pageBase.latest_styles.layout) <= 0)) {
                Updatable u = page.pageBase.latest_styles.layout.get(0);
                if (u != null) {
                    result = u.name;
                }
            }
            if (TextUtils.isEmpty(result)) {
                result = page.pageBase.getLayoutName();
            }
        }
        return result;
    }

    /**
     * Unlike the Page overload, this one never consults latest_styles.
     */
    public static String getLayoutName(PageBase pageBase) {
        if (pageBase == null || pageBase.getLayoutName() == null) {
            return "";
        }
        return pageBase.getLayoutName();
    }

    /**
     * A null or empty input gives an empty list; holders whose model lists fail
     * CollectionUtils.valid contribute nothing.
     */
    public static ArrayList<CardModel> getViewModels(List<CardModelHolder> cardModelHolders) {
        ArrayList<CardModel> buildInViewModels = new ArrayList<>();
        if (CollectionUtils.valid(cardModelHolders)) {
            for (CardModelHolder cardHolder : cardModelHolders) {
                if (CollectionUtils.valid(cardHolder.getModelList())) {
                    buildInViewModels.addAll(cardHolder.getModelList());
                }
            }
        }
        return buildInViewModels;
    }

    public void buildCard(Card card, PageBase pageBase, ICardBuilder.ICardBuildCallback callback) {
        // This overload passes true for isHtml, while buildPage(page, callback) passes false.
        this.builder.build(card, pageBase, getCardHelper(), getCardMode(getLayoutName(pageBase)), true, callback);
    }

    public void buildCard(Card card, PageBase pageBase, boolean isHtml, ICardBuilder.ICardBuildCallback callback) {
        this.builder.build(card, pageBase, getCardHelper(), getCardMode(getLayoutName(pageBase)), isHtml, callback);
    }

    public void buildPage(Page page, ICardBuilder.ICardBuildCallback callback) {
        this.builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), false, callback);
    }

    public void buildPage(Page page, boolean isHtml, ICardBuilder.ICardBuildCallback callback) {
        this.builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), isHtml, callback);
    }

    /**
     * The page builds of a page hosted by an activity: the models are built the same way.
     */
    public void buildPage(Activity activity, CssLayout cssLayout, Page page, ICardBuilder.ICardBuildCallback callback) {
        buildPage(cssLayout, page, callback);
    }

    public void buildPage(Activity activity, Page page, boolean isHtml, ICardBuilder.ICardBuildCallback callback) {
        // The activity is not used; this simply delegates to buildPage(page, isHtml, callback).
        buildPage(page, isHtml, callback);
    }

    public void buildPage(CssLayout cssLayout, Page page, ICardBuilder.ICardBuildCallback callback) {
        // This is the only overload that puts a CssLayout into the CardMode, and it always passes
        // false for isHtml.
        this.builder.build(page, getCardHelper(), getCardMode(cssLayout, getLayoutName(page)), false, callback);
    }
}
