/*
 * Null-tolerant readers for a Page: getRpage returns the statistics rpage or null, and getCardSize
 * returns 0 when the page or its card list is missing.
 */
package org.velreren.card.page.utils;

import org.velreren.basecard.v3.data.Page;

public class PaopaoPageUtils {
    public static String getRpage(Page page) {
        String rpage = null;
        if (page != null && page.getStatistics() != null) {
            rpage = page.getStatistics().rpage;
        }
        return rpage;
    }

    public static int getCardSize(Page page) {
        return page != null && page.cardList != null ? page.cardList.size() : 0;
    }
}
