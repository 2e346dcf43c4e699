package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PB;

import org.velreren.net.ServerBaseSetting;

/**
 * Addresses of the QR code login and the key id of the fingerprint login.
 */
public class PassportHelper {
    private static final String QR_IMAGE = "https://qrcode.portal.example/qrcode";
    private static final String TOKEN_LOGIN = "https://account.portal.example/apis/qrcode/token_login.action";

    /**
     * The image of the QR code that logs in with token, size pixels wide; codeType tells the
     * scanning app which login it is.
     */
    public static String getQrImageUrl(String size, String token, int codeType) {
        String loginUrl = TOKEN_LOGIN + "?agenttype=" + Uri.encode(PB.getter().getAgentType())
                + "&Code_type=" + codeType + "&token=" + Uri.encode(token);
        // the image is fetched by the image loader, not the app's HTTP client: the server setting here
        return ServerBaseSetting.apply(QR_IMAGE + "?data=" + Uri.encode(loginUrl) + "&width=" + size + "&height=" + size);
    }

    public static String buildQrImageUrl(String size, String token, int codeType) {
        return getQrImageUrl(size, token, codeType);
    }

    /** The user the fingerprint key belongs to: the current one, else the one who logged out last. */
    public static String getFingerKeyId() {
        String userId = PassportUtil.getUserId();
        return TextUtils.isEmpty(userId) ? PassportUtil.getLastUserIdWhenLogout() : userId;
    }
}
