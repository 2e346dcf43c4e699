/*
 * Gson model for a hot-search response: a cache lifetime in seconds plus a list of tabs, each
 * holding its ranked query entries, with HotTab sortable by its order field.
 */
package org.velreren.speaker.net.search.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchHotData implements Serializable {
    @SerializedName("cache_expired_sec")
    public int cacheExpiredTime;
    @SerializedName("hot_query")
    public List<HotTab> hotTabList;

    public static class HotTab implements Serializable, Comparable<HotTab>{
        @SerializedName("name")
        public String name;
        @SerializedName("hot_query_type")
        public int hotQueryType;
        @SerializedName("order")
        public int order;
        @SerializedName("hot_query_info")
        public List<HotInfo> hotInfoList;

        @Override
        public int compareTo(HotTab tab) {
            if(tab == null) return 0;
            return this.order - tab.order;
        }
    }

    public static class HotInfo implements Serializable {
        @SerializedName("order")
        public int order;
        @SerializedName("query")
        public String query;
        @SerializedName("search_trend")
        public int searchTrend;
        @SerializedName("query_source_type")
        public int querySourceType;
    }
}
