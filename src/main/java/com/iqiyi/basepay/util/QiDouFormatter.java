/*
 * Formats amounts by dividing by a rate: priceFormat always keeps two decimals, and qdFormat keeps
 * up to six with trailing zeros dropped. Neither method throws on bad input; they return "" or the
 * input unchanged instead.
 */
package com.iqiyi.basepay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Formatter;

/**
 * Description: iqiyi qiDou价格format
 */

public class QiDouFormatter {
    private QiDouFormatter() {
    }

    /**
     * Uses Formatter with "%.2f" in the default locale: 150 with rate 100 gives "1.50". The
     * Formatter is closed in the finally block even if formatting fails.
     */
    public static String priceFormat(double price1, int rate) {
        String result;
        result = "";
        double price = price1 / rate;
        Formatter f = null;
        try {
            f = new Formatter();
            result = f.format("%.2f", price).toString();

        } catch (Exception e) {

        } finally {
            if (f != null) {
                f.close();
            }
        }
        return result;
    }

    /**
     * 去零法, 100奇豆返回值1
     */
    public static String qdFormat(String num) {
        // Uses a rate of 100: "100" gives "1" and "250" gives "2.5".
        return qdFormat(num, 100);
    }

    /**
     * A rate of zero or less becomes 100. Empty input is returned unchanged and non-integer text
     * gives "". The result is grouped with up to six decimals, so "123456" with rate 100 gives
     * "1,234.56".
     */
    public static String qdFormat(String num, double rate) {
        if (BaseCoreUtil.isEmpty(num)) {
            return num;
        }
        int value = 0;
        String result = "";

        if (rate <= 0) {
            rate = 100;
        }

        try {
            value = Integer.parseInt(num);
        } catch (Exception e) {
            return result;
        }

        double realNum = ((double) value) / rate;

        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(realNum));
            String pattern = "#,##0.######";
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(bigDecimal);
        } catch (Exception e) {
        }
        return result;
    }
}
