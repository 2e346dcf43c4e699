package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the offers of a BuyInfo and formats their prices and validity for the pay layers.
 */
public final class BuyInfoUtils {
    private static final Pattern PRICE = Pattern.compile("\\d+(\\.\\d+)?");

    private BuyInfoUtils() {
    }

    /** The offer of the type (1 VIP, 2 single video, ...), or null. */
    public static BuyData getBuyDataByType(int type, BuyInfo buyInfo) {
        if (buyInfo == null || buyInfo.mBuyDataList == null) {
            return null;
        }
        for (BuyData buyData : buyInfo.mBuyDataList) {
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

    /** The text with its first price in the first style and its second price in the second style. */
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
     * Whether the content may play where the viewer is: true when it has no area restriction or the
     * viewer's region is unknown or listed.
     */
    public static boolean checkAreaMode(BuyInfo buyInfo) {
        if (buyInfo == null || buyInfo.contentAreaList == null || buyInfo.contentAreaList.isEmpty()) {
            return true;
        }
        String region = buyInfo.getRegionStr();
        if (TextUtils.isEmpty(region)) {
            return true;
        }
        for (ContentArea area : buyInfo.contentAreaList) {
            if (area != null && region.equals(area.area)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The day an offer bought now runs out, as yyyy-MM-dd: period units of the given kind from
     * today. Units: "1"/"d" days, "2"/"m" months, "3"/"y" years, "4"/"h" hours; other units count
     * as days. An unreadable period gives "".
     */
    public static String calculateDeallineTime(String period, String periodUnit) {
        int amount;
        try {
            amount = Integer.parseInt(period == null ? "" : period.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        String unit = periodUnit == null ? "" : periodUnit.trim().toLowerCase(Locale.US);
        switch (unit) {
            case "2":
            case "m":
            case "month":
                calendar.add(Calendar.MONTH, amount);
                break;
            case "3":
            case "y":
            case "year":
                calendar.add(Calendar.YEAR, amount);
                break;
            case "4":
            case "h":
            case "hour":
                calendar.add(Calendar.HOUR_OF_DAY, amount);
                break;
            default:
                calendar.add(Calendar.DAY_OF_MONTH, amount);
                break;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
