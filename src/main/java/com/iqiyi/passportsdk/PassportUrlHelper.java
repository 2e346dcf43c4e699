package com.iqiyi.passportsdk;

/**
 * The passport's addresses, as PassportHelper builds them.
 */
public class PassportUrlHelper {

    public static String getQrImageUrl(String size, String token, int codeType) {
        return PassportHelper.getQrImageUrl(size, token, codeType);
    }
}
