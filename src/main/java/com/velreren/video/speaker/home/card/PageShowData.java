/*
 * Pairs a Page with how it was refreshed, for BaseShowData-based reporting. refreshType holds one
 * of the four constants, and the one-argument constructor defaults it to NON_REFRESH.
 */
package com.velreren.video.speaker.home.card;

import org.velreren.android.analytics.data.BaseShowData;
import org.velreren.basecard.v3.data.Page;

public class PageShowData extends BaseShowData {
    public static final int NON_REFRESH                 = 0;
    public static final int AUTO_REFRESH                = 1;
    public static final int MANUAL_REFRESH              = 2;
    public static final int IGNORE_REFRESH              = -1;
    public final Page page;
    public final int refreshType;
    public PageShowData(Page page) {
        this(page, NON_REFRESH);
    }
    public PageShowData(Page page, int refreshType) {
        this.page = page;
        this.refreshType = refreshType;
    }
}
