/*
 * Asks the WeChat open SDK, using the app's configured WeChat app id, whether WeChat is installed
 * and whether its supported API level reaches the level the SDK requires for payment. Both checks
 * log any exception and return false.
 */
package com.iqiyi.pay.weixin;

import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXInstallUtil {

    private WXInstallUtil() {
    }

    public static boolean getWeixinInstalledFlag(Context context) {
        boolean flag = false;
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, PayBaseInfoUtils.getWeiXinAppId());
            flag = wxApi.isWXAppInstalled();
        } catch (Exception e) {
            DbLog.i("WXInstallUtil", "Failed", e);
        }
        return flag;
    }

    public static boolean getWeixinIsSupportApiFlag(Context context) {
        boolean flag = false;
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, PayBaseInfoUtils.getWeiXinAppId());
            // The check passes when the reported level is greater than or equal to the pay
            // threshold.
            flag = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        } catch (Exception e) {
            DbLog.i("WXInstallUtil", "Failed", e);
        }
        return flag;
    }

}
