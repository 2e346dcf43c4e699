/*
 * Snapshots a page into plain fields for exception reports. It copies identifiers and counts
 * directly, trims the next URL, and takes the rpage and source category from the page statistics
 * when present. It falls back to page-level fields when the primary values are empty.
 */
package org.velreren.basecore.card.exception.detail;

import android.text.TextUtils;

import org.velreren.android.bizexception.utils.QYExceptionUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.statistics.PageStatistics;

class PageInfo
{
    public String page_name;

    public String rpage;

    public String from_category_id;

    public String page_t;

    public String page_st;

    public String category_id;

    public String block;

    public String next_url;

    public String req_sn;

    /**
     * Remains 0 for a null page.
     */
    public int card_count = 0;

    public PageInfo(Page page)
    {
        if(page == null) {
            return;
        }

        card_count = CollectionUtils.size(page.cards);
        page_name = page.page_name;
        page_t = page.page_t;
        page_st = page.page_st;
        block = page.block;
        category_id = page.category_id;
        // Only next_url goes through trimURL; the other fields are copied unchanged.
        next_url = QYExceptionUtils.trimURL(page.next_url);
        PageStatistics statistics = page.statistics;

        if(statistics != null) {
            rpage = statistics.rpage;
            from_category_id = statistics.from_category_id;
        }

        // The statistics value wins; the page's own from_category_id is used only when statistics
        // were absent or gave an empty value.
        if (TextUtils.isEmpty(from_category_id)) {
            from_category_id = page.from_category_id;
        }

        // page.page_name is preferred; page.name fills in when it is null or empty.
        if (TextUtils.isEmpty(page_name)) {
            page_name = page.name;
        }
    }
}
