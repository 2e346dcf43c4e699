package org.velreren.android.dementor.actions;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.page.BasePage;

/**
 * How the debug tool turns a card page into an adapter, as the app registers it; none until the
 * app does.
 */
public class DementorCardActions {

    public interface IPageActions {
        ICardAdapter parseV3BasePage(BasePage page, int[] eventTypes);
    }

    private static volatile IPageActions sPageActions;

    private DementorCardActions() {
    }

    public static void setPageActions(IPageActions actions) {
        sPageActions = actions;
    }

    public static IPageActions getPageActions() {
        return sPageActions;
    }
}
