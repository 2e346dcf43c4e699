/*
 * Event data announcing that a page has been shown. It holds the page, which may be null, and a
 * refresh type from the four constants. Both fields are final. The one-argument constructor uses
 * NON_REFRESH.
 */
package org.velreren.android.analytics.card.v3;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.basecard.v3.data.Page;

/**
 * 页面显示的通知类
 */
public class PageShowData extends AnalyticsEventData {
    /**
     * IGNORE_REFRESH is the only negative code; the others run from 0 to 2.
     */
    public static final int IGNORE_REFRESH = -1;
    public static final int NON_REFRESH = 0;
    public static final int AUTO_REFRESH = 1;
    public static final int MANUAL_REFRESH = 2;

    public final Page page;
    public final int refreshType;

    public PageShowData(@Nullable Page page) {
        this(page, NON_REFRESH);
    }

    public PageShowData(@Nullable Page page, int refreshType) {
        this.page = page;
        this.refreshType = refreshType;
    }
}
