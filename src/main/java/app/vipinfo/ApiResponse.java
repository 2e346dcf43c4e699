/*
 * Response model: a top-level envelope with code, message, status and total, plus a meta payload
 * built from the nested classes below. The nested classes are plain public-field containers that
 * reference each other, with Data at the root, so one response is a tree of these objects. Every
 * class here extends BaseModel, so each is Serializable and inherits its toString. Unset int
 * fields read as 0, booleans as false and objects as null, so readers must null-check nested
 * objects and lists.
 */
package app.vipinfo;

import java.util.List;

public class ApiResponse extends BaseModel {

    public int code;
    public String message;
    public Data meta;
    public int status;
    public int total;

    /**
     * Success needs both checks: code 200 with status 0 is true, while code 200 with status 1, or
     * code 0 with status 0, is false.
     */
    public boolean isSuccess() {
        return code == 200 && status == 0;
    }

    /**
     * Payload root. Several fields reuse one nested type, such as suiteInfos with Detail and
     * payChannels with Option, so the same class carries different content depending on the field.
     */
    public static class Data extends BaseModel {
        public List<Detail> details;
        public List<Option> options;
        public boolean ready;
        public Tag tag;
        public Wrapper wrapper;
        public int count;
        public Timing timing;
        public Banner banner;
        public int level;
        public int sortOrder;
        public int maxQuota;
        /**
         * Held as an int here, while Detail and Section keep remainQuota as a String.
         */
        public int remainQuota;
        public int unitPrice;
        public boolean useSinglePanel;
        public Wrapper exchangeRight;
        public Banner microSeries;
        public Tag startUnlockVideo;
        public List<Detail> suiteInfos;
        public List<Option> payChannels;
        public Timing marketingInfo;
    }

    /**
     * Item record used by details, suiteInfos and the unlock lists. style reuses Stats for its
     * colours, and pair and headResource both use Pair2.
     */
    public static class Detail extends BaseModel {
        public Range range;
        public String title;
        public String description;
        public Label label;
        public String url;
        public String link;
        public String caption;
        public String text;
        public List<Tag> tags;
        public List<PageInfo> pages;
        public Stats stats;
        public boolean expanded = false;
        public int width;
        public int height;
        public String extra;
        public boolean bold;
        public boolean italic;
        public String fontFamily;
        public String colorHex;
        public int maxLines;
        public int spacing;
        public String backgroundColor;
        public int paddingLeft;
        public int paddingRight;
        public Pair2 pair;
        public String cornerText;
        public boolean defaultSelected;
        /**
         * price, quota, crossedPrice, deductionPrice and discount are plain ints; no unit
         * conversion is done in this class.
         */
        public int price;
        public int quota;
        public int crossedPrice;
        public int deductionPrice;
        public int discount;
        public boolean selected;
        public String suiteType;
        public String suiteText;
        public int unlockVideoCnt;
        public String unlockVideoText;
        public String remainQuota;
        public Range unlockVideoRightRange;
        public List<Tag> unlockVideos;
        public List<PageInfo> unlockVideoOrderRanges;
        public String payCornerText;
        public String bottomBannerText;
        public String payCornerCountDownSecondPrefix;
        public String payCornerCountDownSecondSuffix;
        public Pair2 headResource;
        public Label activityInfo;
        public Stats style;
        /** Set once the item's show pingback has been sent. */
        public boolean showPingbackSent;
    }

    public static class Tag extends BaseModel {
        public int tagId;
        public String tagName;
        public int order;
        public String videoQipuId;
    }

    public static class Flag extends BaseModel {
        public String key;
        public boolean enabled;
        public boolean autoExchangeSuccess;
        public String errorMsg;
    }

    public static class Label extends BaseModel {
        public String value;
        public String name;
        public String activityId;
        public String activityType;
    }

    public static class Timing extends BaseModel {
        /**
         * Times are raw longs; nothing here converts units or time zones, and timeZone is only
         * text.
         */
        public long startTime;
        public long endTime;
        public String displayText;
        public String timeZone;
        public long systemTime;
        public String activityIds;
        public String activityTypes;
    }

    public static class Banner extends BaseModel {
        public String imageUrl;
        public String linkUrl;
        public int slot;
        public long duration;
        public String albumQipuId;
        public long copyrightExpireTime;
        public String title;
        public int totalVideoCnt;
    }

    public static class Option extends BaseModel {
        public boolean selected;
        public int index;
        public String value;
        public String name;
        public int channelType;
    }

    public static class Section extends BaseModel {
        public Range range;
        public String sectionName;
        public String sectionKey;
        public String sectionUrl;
        public String title;
        public String remainQuota;
        public String subtitle;
        public Range titleRange;
    }

    /**
     * Carries two position encodings, start/end and location/length, and nothing here keeps them
     * consistent.
     */
    public static class Range extends BaseModel {
        public int start;
        public int end;
        public int location;
        public int length;
    }

    public static class Pair2 extends BaseModel {
        public String first;
        public String second;
        public String image;
        public String title;
    }

    /**
     * Plain int counters plus the colour fields below; Detail.style is a field of this type.
     */
    public static class Stats extends BaseModel {
        public int views;
        public int likes;
        public int shares;
        public int comments;
        public int score;
        public int favorites;
        public int downloads;
        public int plays;
        public int follows;
        /** Colours (ARGB) of a suite item and its pay button. */
        public int notSelectedBgColor;
        public int notSelectedBoldBannerBgColor;
        public int notSelectedBorderColor;
        public int selectedBgColor;
        public int selectedBoldBannerBgColor;
        public int selectedBorderColor;
        public int payButtonStartColor;
        public int payButtonEndColor;
        public int payButtonFontColor;
    }

    public static class PageInfo extends BaseModel {
        public int page;
        public int size;
    }

    /**
     * Groups one Section and one Flag pair; Data uses it for both wrapper and exchangeRight.
     */
    public static class Wrapper extends BaseModel {
        public Section section;
        public Flag flag;
        public Flag autoExchange;
        public Section exchangePopUp;
    }
}
