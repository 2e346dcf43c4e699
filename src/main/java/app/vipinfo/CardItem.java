/*
 * Card or package entry with public fields for display, ordering, pay and store data; it sorts by
 * rankValue through BaseModel.sortByRank. It has no parsing or behaviour of its own beyond rank().
 */
package app.vipinfo;

import java.util.List;

public class CardItem implements BaseModel.Ranked {
    public String id;
    public String title;
    public String subtitle;
    public String imageUrl;
    public boolean visible;
    public String badge;
    /**
     * Returned by rank(), so it alone decides order in sortByRank: items with rankValue 5 and 2
     * sort as 2 then 5.
     */
    public int rankValue;
    /**
     * type and status start at -1 while most other ints start at 0, so a check against 0 tells an
     * untouched item from one set to 0.
     */
    public int type = -1;
    /**
     * Text fields given "" here can be read without a null check; those without an initializer
     * start null.
     */
    public String description = "";
    public int position = 0;
    public int order = 0;
    public int count = 0;
    public int status = -1;
    public String actionUrl;
    public int flags = 0;
    public int mode = 0;
    public String group;
    public String iconUrl;
    public String labelText;
    public String color;
    public String caption = "";
    public String hint = "";
    public String tag = "";
    public String summary = "";
    public boolean selected = false;
    /**
     * Holds a PlayerConfig; null until assigned.
     */
    public PlayerConfig redEnvelope;
    public int sortOrder;
    public String targetId;
    public int rows;
    public int columns;
    public String note = "";
    public String text = "";
    /**
     * coupon, payTypes and goods are null until filled.
     */
    public CouponInfo coupon = null;
    public List<PayType> payTypes;
    public List<GoodsItem> goods = null;
    public String prefix = "";
    public String suffix = "";
    public String format = "";
    public String timeText = "";
    public String unit = "";
    public String version = "";
    public boolean enabled = false;
    public int level;
    public String extra;
    public int priority = 0;
    public String shareUrl;
    public String buttonText;
    public String buttonColor;
    public String jumpUrl;
    /** The product as the pay task orders it: amount (months), auto-renew type, extension and points. */
    public int amount;
    public String payAutoRenew;
    public String orderExt;
    public int integral;
    /** The package as the store parser reads it; prices are in fen. */
    public String vipType;
    public String vipTypeName;
    public String storeStyleType;
    public String skuId;
    public String skuAmount;
    public String pid;
    public int upgradeFlag;
    public int price;
    public int originalPrice;
    public String promotion;
    public String marketingPositionWords;
    public String marketingPositionUrl;
    public String marketingPositionIcon;
    public int giftMonths;
    public String moneyUnit;
    public String autoRenewTip;
    public String name;
    public int privilege;
    public int needPayFee;
    public String priceText;
    public String pingbackExt;
    public String text3;
    public boolean upgradeAll;
    public String defaultPayType;
    /** Set once the package's show pingback went out. */
    public boolean reported;

    @Override
    public int rank() {
        return rankValue;
    }
}
