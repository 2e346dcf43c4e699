package com.iqiyi.video.qyplayersdk.cupid.data.model;

import java.util.ArrayList;

/**
 * A category of the "not interested" feedback on an ad, with its items; both sort by order.
 */
public class NegativeFeedbackCategoryData implements Comparable<NegativeFeedbackCategoryData> {
    public int id;
    public String name = "";
    public int order;
    public ArrayList<FeedBackDataItem> children = new ArrayList<>();

    @Override
    public int compareTo(NegativeFeedbackCategoryData other) {
        return Integer.compare(order, other.order);
    }

    /** One feedback reason; isSelected marks the one the user picked. */
    public static class FeedBackDataItem implements Comparable<FeedBackDataItem> {
        public int id;
        public String name = "";
        public int order;
        public boolean isSelected;

        @Override
        public int compareTo(FeedBackDataItem other) {
            return Integer.compare(order, other.order);
        }
    }
}
