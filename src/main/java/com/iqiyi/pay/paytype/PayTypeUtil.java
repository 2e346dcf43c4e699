/*
 * Classifies pay type strings: three predicates group the commercial Alipay names and the VIP
 * Alipay and Baidu wallet codes, and unavailablePayType decides whether a method counts as
 * unavailable because the app it needs is not installed, reading the shared Context from the
 * QYPayManager singleton.
 */
package com.iqiyi.pay.paytype;

import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.weixin.WXInstallUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public class PayTypeUtil {

    /*
     * Commercial payment used by Alipay
     */
    public static boolean isComAliPayType( String payType )
    {
        return "ALIPAYEASY".equals( payType ) || "ALIPAYDUTV3".equals( payType ) || "ALIPAYGLOBAL".equals( payType);
    }
    /*
     * Vip payment used by Alipay
     */
    public static boolean isVipAliPayType( String payType )
    {
        return "84".equals( payType ) || "49".equals( payType );
    }
    /*
     * Vip payment used by Baidu wallet
     */
    public static boolean isVipBaiduPayType( String payType )
    {
        return "48".equals( payType ) || "2".equals( payType )
                || "78".equals( payType ) || "87".equals( payType );
    }


    public static boolean unavailablePayType(String payType)
    {
        // Only one branch runs: WeChat names first, then commercial Alipay names, checked only on
        // the Google channel, then QQ wallet. Any other type, or an installed app, yields false.
        boolean hasWxPay = "WECHATAPPV3".equals(payType) || "WECHATAPPV3DUT".equals(payType) || "WECHATAPPDUTV4".equals(payType);

        if(hasWxPay )
        {
            Context context = QYPayManager.getInstance().mContext;
            boolean isWeixinInstalled =WXInstallUtil.getWeixinInstalledFlag(context);
            if (!isWeixinInstalled)
            {
                return true;
            }
        }else if(PayBaseInfoUtils.isGoogleChannel()&&isComAliPayType( payType ))
        {
            Context context = QYPayManager.getInstance().mContext;
            boolean isAliPayInstalled = AppInstallUtil.getAlipayInstalledFlag(context);
            if (!isAliPayInstalled)
            {
                return true;
            }
        }
        else if ("QQWALLETAPP".equalsIgnoreCase( payType ))
        {
            Context context = QYPayManager.getInstance().mContext;
            String APP_ID = PayBaseInfoUtils.getQQAppId();
            IOpenApi openApi = OpenApiFactory.getInstance( context, APP_ID );
            // If no API object is obtained the method falls through to false, treating QQ wallet
            // as available; otherwise it is unavailable when mobile QQ is missing or lacks "pay"
            // support.
            if ( openApi != null )
            {
                if ( !openApi.isMobileQQInstalled() || !openApi.isMobileQQSupportApi( "pay" ) )
                {
                    return true;
                }
            }
        }

        return  false;
    }
}
