package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

import account.VipStatus;
import device.DeviceUtil2;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

/**
 * Asks the VIP interaction service for the floating offers (coupons, red packets, promotions)
 * of one or more interface codes. The only argument is the code list, comma separated
 * ("code1,code2"); the answer is the service's JSON text.
 */
public class IfaceCouponsTask extends PlayerRequestSafeImpl {

    private static final String URL = "http://act.vip.video.example/interact/api/v2/show";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        String interfaceCodes = (args != null && args.length > 0 && args[0] != null) ? String.valueOf(args[0]) : "";
        if (StringUtils2.isEmpty(interfaceCodes)) {
            return "";
        }
        String cookie = VipStatus.getAuthCookie();
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("P00001", StringUtils2.isEmpty(cookie) ? "" : cookie)
                .appendQueryParameter("interfaceCode", interfaceCodes)
                .appendQueryParameter("platform", QyContextUtils.getPlatform(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context))
                .appendQueryParameter("lang", LanguageMode.getLanguage())
                .appendQueryParameter("app_lm", "cn")
                .appendQueryParameter("cellphoneModel", StringUtils2.toParamValue(DeviceUtil2.getModelName()))
                .appendQueryParameter("phoneOperator", PlayerDeviceUtils.getOperatorType());
        return builder.build().toString();
    }
}
