/*
 * Turns integer prices in the smallest unit into display strings and maps currency and period
 * codes to labels. Most formatters divide by 100 and a rate, pass the result through
 * String.valueOf into BigDecimal, and format it with a DecimalFormat pattern that sets the number
 * of decimals. DecimalFormat uses the default locale, so grouping and decimal separators depend on
 * it. Conversion errors are caught and give "" rather than throwing. getCurrencySymbol and getUnit
 * need a Context only to read string resources.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Description: 价格格式化util
 */

public class PriceFormatter {

    private PriceFormatter() {
    }

    /**
     * Values below 0.1, including all negative ones, skip formatting and return String.valueOf.
     * Otherwise one decimal is kept with grouping: 1234.56f gives "1,234.6".
     */
    public static String priceFormat2(float price) {
        String result;
        if (price < 0.1) {
            return String.valueOf(price);
        }
        try {
            // Converting through String.valueOf gives the BigDecimal the float's short decimal
            // text, not its binary expansion.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
            String pattern = "#,##0.#";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
            if (result.endsWith(".0")) {
                return result.substring(0, result.length() - 3);
            }
        } catch (Exception ex) {
            result = String.valueOf(price);
        }
        return result;
    }

    /**
     * 把分单位的价格变为元单位
     */
    public static String priceFormat(int price1, int rate) {
        double price = price1;
        String result;
        result = "";
        price = price / 100d / rate;
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
            String pattern = "#,##0.######";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Zero returns "0" rather than "0.0"; otherwise plain division by 100, so 1999 gives "19.99"
     * and 100 gives "1.0".
     */
    public static String priceFormatDouble(long price1) {
        if (price1 == 0) {
            return String.valueOf(price1);
        }
        double price = price1;
        return String.valueOf(price / 100d);
    }

    public static String priceFormatDouble(int price1) {
        if (price1 == 0) {
            return String.valueOf(price1);
        }
        double price = price1;
        return String.valueOf(price / 100d);
    }

    /**
     * 把分单位的价格变为元单位(结果为整数，主要用于奇豆价格，不为整数的，作向下取整处理)
     */
    public static String priceFormatSimple(int price1) {
        if (price1 == 0) {
            return String.valueOf(price1);
        }
        int price = price1;
        return String.valueOf(price / 100);
    }

    /**
     * 把分单位的价格变为元单位(最多保留两位小数)
     */
    public static String priceFormatD2(int price1, int rate) {
        double price = price1;
        String result;
        result = "";
        price = price / 100d / rate;
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
            String pattern = "#,##0.##";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 把分单位的价格变为元单位(结果为整数，主要用于平台币价格，不为整数的，作四舍五入处理)
     */
    public static String priceFormatD3(int price1, int rate) {
        double price = price1;
        String result;
        result = "";
        price = price / 100d / rate;
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
            String pattern = "#,##0";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 把分单位价格变为元单位(不管是否整数，都保留两位小数)
     */
    public static String priceFormatD4(int price1, int rate) {
        double price = price1;
        String result;
        result = "";
        price = price / 100d / rate;
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
            String pattern = "#,##0.00";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * The rate here is the whole divisor, with no extra division by 100; a rate of zero or less is
     * replaced by 100. Empty input is returned unchanged, and non-integer text gives "". With
     * "12345" and rate 100 the result is "123.45".
     */
    public static String priceFormatD4(String price, double rate) {
        if (BaseCoreUtil.isEmpty(price)) {
            return price;
        }
        int value = 0;
        String result = "";

        if (rate <= 0) {
            rate = 100;
        }

        try {
            value = Integer.parseInt(price);
        } catch (Exception e) {
            return result;
        }

        double realPrice = (double) value / rate;

        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(realPrice));
            String pattern = "#,##0.00";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取相应的谷歌支付货币符号(第一个数字之前的部分，没有数字时返回空串)
     */
    public static String getGoogleCurrencySymbol(String price) {
        if (!BaseCoreUtil.isEmpty(price)) {
            int i = 0;
            for (; i < price.length(); i++) {
                if (price.charAt(i) >= '0' && price.charAt(i) <= '9') {
                    break;
                }
            }
            if (i == price.length()) {
                i = 0;
            }
            return price.substring(0, i);
        }
        return "";
    }

    /**
     * 获取相应的货币符号
     */
    public static String getCurrencySymbol(Context context, String currency) {
        if (BaseCoreUtil.isEmpty(currency)) {
            return "";
        }
        String code = currency.toUpperCase().trim();
        if ("CNY".equals(code)) {
            return "￥";
        } else if ("USD".equals(code)) {
            return "$";
        } else if ("TWD".equals(code)) {
            return "$";
        } else if ("HKD".equals(code)) {
            return "HK$";
        } else if ("JPY".equals(code)) {
            return "円";
        } else if ("GBP".equals(code)) {
            return "￡";
        } else if ("QD".equals(code)) {
            return context.getString(R.string.p_qd_qd);
        } else {
            return currency;
        }
    }

    /**
     * Maps period codes "1" to "7", after trimming, to string resources; any other value, or empty
     * input, gives "".
     */
    public static String getUnit(@NonNull Context context, String periodType) {
        if (BaseCoreUtil.isEmpty(periodType)) {
            return "";
        }
        periodType = periodType.trim();
        int id;
        if ("1".equals(periodType)) {
            id = R.string.p_day;
        } else if ("2".equals(periodType)) {
            id = R.string.p_month_count;
        } else if ("3".equals(periodType)) {
            id = R.string.p_hour;
        } else if ("4".equals(periodType)) {
            id = R.string.p_min;
        } else if ("5".equals(periodType)) {
            id = R.string.p_sec;
        } else if ("6".equals(periodType)) {
            id = R.string.p_week;
        } else if ("7".equals(periodType)) {
            id = R.string.p_year;
        } else {
            return "";
        }

        return context.getString(id);
    }
}
