package app.vipinfo;

import java.io.Serializable;
import java.util.List;

/**
 * A user's several memberships: VIP type groups (a group title, or one membership card each),
 * the auto-renew entries and a footer tip.
 */
public class MultiMemberData implements Serializable {
    public List<VipTypeGroup> groups;
    public List<AutoRenewItem> coupons;
    public String footer;

    /**
     * With an id, a group title row (the id is its text); without, one membership card: icon
     * address (color), description, member name and expiry text.
     */
    public static class VipTypeGroup implements Serializable {
        public String id;
        public String color;
        public String desc;
        public String name;
        public String expire = "";
    }

    /** One auto-renewing product and its next payment time. */
    public static class AutoRenewItem implements Serializable {
        public String productName;
        public String doPayTime;
    }
}
