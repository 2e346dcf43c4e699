/*
 * Two feed categories, recommend and hot; getEntries returns one list built once from values()
 * when the class loads.
 */
package com.iqiyi.videoview.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum FeedType {
    /*推荐*/
    RECOMMEND,

    /*热点*/
    HOT;

    public static EnumList<FeedType> getEntries() {
        return entries;
    }

    private static final EnumList<FeedType> entries = EnumEntriesFactory.create(values());
}
