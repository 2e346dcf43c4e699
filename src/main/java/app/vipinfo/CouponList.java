/*
 * Coupon list model with title, subtitle, footer and two lists whose emptiness decides isEmpty.
 */
package app.vipinfo;

import java.util.List;

public class CouponList extends BaseModel {

    private boolean isCouponsEmpty() {
        return coupons == null || coupons.isEmpty();
    }

    private boolean isGroupsEmpty() {
        return groups == null || groups.isEmpty();
    }

    public static class CouponItem {
        public String id;
        public String value;
    }

    public static class CouponGroup {
        public String id;
        public String name;
        public String code;
        public String desc;
        public String color;
    }

    public String title;
    public String subtitle;
    public List<CouponItem> coupons;
    public List<CouponGroup> groups;
    public String footer;

    /**
     * True only when both lists are null or empty; an empty coupons list with one group gives
     * false.
     */
    public boolean isEmpty() {
        return isCouponsEmpty() && isGroupsEmpty();
    }
}
