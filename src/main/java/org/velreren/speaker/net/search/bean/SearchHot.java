/*
 * Holds a list of search entries, each carrying click and impression counts, a query string and a
 * trend value, all exposed through plain getters and setters.
 */
package org.velreren.speaker.net.search.bean;

import java.util.List;

public class SearchHot {

    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Field names keep their underscores and the accessors mirror them, so getClick_count
         * reads click_count. Numeric fields stay 0 when never set.
         */
        private int click_count;
        private int impression_count;
        private String query;
        private int search_trend;

        public int getClick_count() {
            return click_count;
        }

        public void setClick_count(int click_count) {
            this.click_count = click_count;
        }

        public int getImpression_count() {
            return impression_count;
        }

        public void setImpression_count(int impression_count) {
            this.impression_count = impression_count;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public int getSearch_trend() {
            return search_trend;
        }

        public void setSearch_trend(int search_trend) {
            this.search_trend = search_trend;
        }
    }
}
