package org.velreren.basecard.common.video;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What it takes to watch the paid content of a card video: the offers, coupons and the areas it
 * plays in, with helpers to show prices.
 */
public class CardVideoBuyInfo {

    private static final Pattern PRICE = Pattern.compile("\\d+(\\.\\d+)?");

    public String code;
    public String msg;
    public String supportVodCoupon;
    public String couponType;
    public String vodCouponCount;
    public String leftCoupon;
    public String useUrl;
    public String personalTip;
    public String promotionTip;
    public boolean hasValidCoupon;
    public int contentCategory;
    public int contentChannel;
    public int vipType;
    public String preSaleFlag;
    public List<CardVideoBuyData> mBuyDataList;
    public List<CardVideoContentArea> contentAreaList;
    private String region;

    /** The areas where the content plays, joined with ",". */
    public String getAreasStr() {
        if (contentAreaList == null) {
            return "";
        }
        List<String> areas = new ArrayList<>();
        for (CardVideoContentArea area : contentAreaList) {
            if (area != null && !TextUtils.isEmpty(area.area)) {
                areas.add(area.area);
            }
        }
        return TextUtils.join(",", areas);
    }

    /** The viewer's region, when known. */
    public String getRegionStr() {
        return region;
    }

    /** The first offer of the type (0 single content, 1 package), or null. */
    public static CardVideoBuyData getBuyDataByType(int type, CardVideoBuyInfo buyInfo) {
        if (buyInfo == null || buyInfo.mBuyDataList == null) {
            return null;
        }
        for (CardVideoBuyData buyData : buyInfo.mBuyDataList) {
            if (buyData != null && buyData.type == type) {
                return buyData;
            }
        }
        return null;
    }

    /** A price in fen as yuan with two decimals, e.g. 300 gives "3.00". */
    public static String fromatPrice(int priceInFen) {
        return String.format(Locale.US, "%.2f", priceInFen / 100f);
    }

    /** A price in fen as yuan without trailing zeros, e.g. 300 gives "3" and 350 gives "3.5". */
    public static String fromatPriceNew(int priceInFen) {
        String price = fromatPrice(priceInFen);
        if (price.contains(".")) {
            price = price.replaceAll("0+$", "");
            if (price.endsWith(".")) {
                price = price.substring(0, price.length() - 1);
            }
        }
        return price;
    }

    /**
     * The text with its first price shown in the first style and its second price in the
     * second style.
     */
    public static SpannableString formatVipText(Context context, String text, int firstPriceStyle, int secondPriceStyle) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (context == null || text == null) {
            return spannable;
        }
        Matcher matcher = PRICE.matcher(text);
        int index = 0;
        while (matcher.find() && index < 2) {
            int style = index == 0 ? firstPriceStyle : secondPriceStyle;
            if (style != 0) {
                spannable.setSpan(new TextAppearanceSpan(context, style), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index++;
        }
        return spannable;
    }

    /**
     * Whether the content may play where the viewer is: true when it has no area restriction or
     * the viewer's region is unknown or listed.
     */
    public static boolean checkAreaMode(CardVideoBuyInfo buyInfo) {
        if (buyInfo == null || buyInfo.contentAreaList == null || buyInfo.contentAreaList.isEmpty()) {
            return true;
        }
        String region = buyInfo.getRegionStr();
        if (TextUtils.isEmpty(region)) {
            return true;
        }
        for (CardVideoContentArea area : buyInfo.contentAreaList) {
            if (area != null && region.equals(area.area)) {
                return true;
            }
        }
        return false;
    }
}
