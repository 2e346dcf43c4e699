/*
 * Formats account details for display: a seconds timestamp as a date string, and masked email
 * addresses and phone numbers that keep only a few leading and trailing characters. Every method
 * is static and keeps no state.
 */
package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理字符串工具类
 */
public class FormatStringUtils {
    /**
     * 处理时间为年月日的形式
     *
     * @param expiredTime
     * @return
     */
    public static String formatTime(int expiredTime) {
        long l = expiredTime;
        // Widened to long before multiplying so that a seconds value such as 1700000000 does not
        // overflow int when converted to milliseconds.
        l = l * 1000;// 因为得到的是秒
        Date time = new Date(l);
        // Uses the default time zone and locale of the device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String formatTime = format.format(time);
        return formatTime;
    }

    /**
     * 加码邮箱
     *
     * @param oldEmail
     * @return
     */
    public static String getFormatEmail(String oldEmail) {
        if (PsdkUtils.isEmail(oldEmail)) {
            // split[0] is the local part and split[1] the domain. This relies on isEmail having
            // accepted the address.
            String[] split = oldEmail.split("@");
            StringBuilder stringBuilder = null;
            if (split[0].length() == 2) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(split[0].substring(0, 1));
                stringBuilder.append("*");
                stringBuilder.append("@");
                stringBuilder.append(split[1]);
            } else if (split[0].length() <= 2) {
                return oldEmail;
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(split[0].substring(0, 1));
                for (int p = 0; p < split[0].length() - 2; p++) {
                    stringBuilder.append("*");
                }
                stringBuilder.append(split[0].substring(split[0].length() - 1, split[0].length() - 0));
                stringBuilder.append("@");
                stringBuilder.append(split[1]);
            }
            return stringBuilder.toString();

        } else {

            return oldEmail;
        }
    }

    /**
     * 加码手机号码
     *
     * @param areaCode
     * @param oldPhone
     * @return
     */
    public static String getFormatNumber(String areaCode, String oldPhone) {
        // An empty phone gives "", even when an area code is present.
        if (TextUtils.isEmpty(oldPhone)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        // A non-empty area code is prefixed, for example "86" gives "+86 ".
        if (!TextUtils.isEmpty(areaCode)) {
            stringBuilder.append("+");
            stringBuilder.append(areaCode);
            stringBuilder.append(" ");
        }

        int length = oldPhone.length();
        // Numbers shorter than six characters are shown in full.
        if (length < 6) {
            stringBuilder.append(oldPhone);
        } else {
            // Masks the four characters centred in the number. For "13812345678" (length 11), p =
            // 3, giving "138****5678".
            int p = (length - 4) / 2;
            String start = oldPhone.substring(0, p);
            String end = oldPhone.substring(p + 4, length);
            stringBuilder.append(start);
            stringBuilder.append("****");
            stringBuilder.append(end);
        }
        return stringBuilder.toString();

    }
}
