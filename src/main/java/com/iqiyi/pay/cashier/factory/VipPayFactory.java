/*
 * Turns numeric pay-type codes, given as strings, into VipPay or GooglePay modules. generate()
 * picks a private builder. Each builder creates a module over the shared context with a type
 * string, such as "wxsecure" or "twpay", as the second constructor argument, then registers
 * interceptors. The WeChat, Alipay and Baidu builders add a dispatch interceptor after the order
 * fetch, then register separate sign and no-sign lists (Baidu also has an "H5"-keyed list). Some
 * lists change with PayBaseInfoUtils.isGoogleChannel(). Unknown codes give null.
 */
package com.iqiyi.pay.cashier.factory;

import android.text.TextUtils;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayFactory;
import com.iqiyi.pay.cashier.pay.interceptor.AliPayInstallCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.LoginCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.WXInstallCheckInterceptor;
import com.iqiyi.pay.cashier.pay.vip.AliSignQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.BaiduQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.GooglePlayCheckInterceptor;
import com.iqiyi.pay.cashier.pay.vip.GoogleSubsCheckInterceptor;
import com.iqiyi.pay.cashier.pay.vip.IabOpenRightsInterceptor;
import com.iqiyi.pay.cashier.pay.vip.IabPurchaseInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliDispatchInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipBaiduDispatchInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipBaiduSdkInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipBankInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipConvenienceH5Interceptor;
import com.iqiyi.pay.cashier.pay.vip.VipGetOrderInfoInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipH5InvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipH5QueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipPay;
import com.iqiyi.pay.cashier.pay.vip.VipPluginQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipSmsGetOrderInfoInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipSmsH5InvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipSmsQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWalletInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWxDispatchInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWxInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.vip.VipWxQueryResultInterceptor;
import com.iqiyi.pay.cashier.pay.vip.WXSinQueryResultInterceptor;

public class VipPayFactory implements IPayFactory{

    /**
     * Every module built here gets this same context.
     */
    private IPayContext mPayContext;

    public VipPayFactory(IPayContext payContext){
        this.mPayContext = payContext;
    }

    @Override
    public IPay generate(String payType) {
        // This stays null if no code matches, and also for a null payType, since each literal is
        // the receiver of equals.
        IPay payModule = null;

        // These four codes all share the WeChat pipeline.
        if("64".equals(payType) ||
                "55".equals(payType) ||
                "65".equals(payType) ||
                "380".equals(payType)) {
            payModule = generateWXPay();
        } else if("49".equals(payType) ||
                "84".equals(payType)) {
            payModule = generateAliPay();
        } else if("70".equals(payType)) {
            payModule = generateSmsPay();
        } else if("6".equals(payType)) {
            // Codes 6 and 32 use the same short pipeline. They differ only in the type string:
            // "jhmsecure" or "qidou".
            payModule = getDoNotionPay("jhmsecure");
        } else if("78".equals(payType) ||
                "87".equals(payType) ||
                "48".equals(payType) ||
                "2".equals(payType)) {
            payModule = generateBaiduPay();
        } else if("88".equals(payType)) {
            payModule = generateWalletPay();
        } else if("95".equals(payType)) {
            payModule = generateBankPay();
        } else if("32".equals(payType)) {
            payModule = getDoNotionPay("qidou");
        } else if("72".equals(payType) ||
                "94".equals(payType) ||
                "73".equals(payType) ||
                "93".equals(payType) ||
                "310".equals(payType) ||
                "312".equals(payType)) {
            // These six codes go to the TW H5 pipeline with type "twpay". Code 302 also uses
            // "twpay" but gets the convenience pipeline instead.
            payModule = generateTWH5Pay("twpay");
        } else if("302".equals(payType)) {
            // Code 302 has no query step.
            payModule = generateTWConveniencePay();
        } else if ("326".equals(payType)) {
            payModule = generateGooglePay();
        } else if ("327".equals(payType)) {
            payModule = generateGoogleSubsPay();
        } else if ("383".equals(payType) ||
                "382".equals(payType)) {
            // Codes 383 and 382 use the generic H5 pipeline with type "paypal".
            payModule = generateH5Pay("paypal");
        }

        return payModule;
    }

    /**
     * The common list has login, install check, order fetch and dispatch. The invoke interceptor
     * class is then registered twice: with false in the no-sign list and with true in the sign
     * list, each followed by its own query interceptor.
     */
    private IPay generateWXPay(){
        VipPay payModule = new VipPay(mPayContext, "wxsecure");
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new WXInstallCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());


        payModule.addInterceptor(new VipWxDispatchInterceptor());

        payModule.addNoSignInterceptor(new VipWxInvokeInterceptor(false));
        payModule.addNoSignInterceptor(new VipWxQueryResultInterceptor());
        payModule.addSignInterceptor(new VipWxInvokeInterceptor(true));
        payModule.addSignInterceptor(new WXSinQueryResultInterceptor());
        return payModule;
    }

    private IPay generateAliPay() {
        VipPay payModule = new VipPay(mPayContext, "alisecure");
        payModule.addInterceptor(new LoginCheckInterceptor());
        // The install check goes into the common list only on the Google channel. Because the sign
        // list adds another AliPayInstallCheckInterceptor, that channel ends up with it registered
        // twice.
        if (PayBaseInfoUtils.isGoogleChannel()) {
            payModule.addInterceptor(new AliPayInstallCheckInterceptor());
        }
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());


        payModule.addInterceptor(new VipAliDispatchInterceptor());

        payModule.addNoSignInterceptor(new VipAliInvokeInterceptor());
        payModule.addNoSignInterceptor(new VipAliQueryResultInterceptor());
        payModule.addSignInterceptor(new AliPayInstallCheckInterceptor());
        payModule.addSignInterceptor(new VipAliSignInvokeInterceptor());
        payModule.addSignInterceptor(new AliSignQueryResultInterceptor());
        return payModule;
    }

    /**
     * Baidu registers three alternative branches after the dispatch interceptor: sign, no-sign and
     * "H5".
     */
    private IPay generateBaiduPay() {
        VipPay payModule = new VipPay(mPayContext, "baidusecure");
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipBaiduDispatchInterceptor());

        payModule.addSignInterceptor(new VipBaiduSdkInvokeInterceptor(true));
        // The sign query gets (2, true), while the no-sign query uses the no-argument constructor.
        payModule.addSignInterceptor(new BaiduQueryResultInterceptor(2, true));

        payModule.addNoSignInterceptor(new VipBaiduSdkInvokeInterceptor(false));
        payModule.addNoSignInterceptor(new BaiduQueryResultInterceptor());

        // The keyed overload adds these to a list named "H5" instead of the common list. They are
        // the same H5 invoke and query classes that generateH5Pay uses.
        payModule.addInterceptor("H5", new VipH5InvokeInterceptor());
        payModule.addInterceptor("H5", new VipH5QueryResultInterceptor());
        return payModule;
    }

    /**
     * SMS has no dispatch step. It uses SMS-specific order, invoke and query interceptors in one
     * list.
     */
    private IPay generateSmsPay() {
        VipPay payModule = new VipPay(mPayContext, "smsmsecure");
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipSmsGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipSmsH5InvokeInterceptor());
        payModule.addInterceptor(new VipSmsQueryResultInterceptor());
        return payModule;
    }

    /**
     * There is no invoke interceptor here: the order fetch is followed directly by the result
     * query.
     */
    private IPay getDoNotionPay(String type) {
        VipPay payModule = new VipPay(mPayContext, type);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipQueryResultInterceptor());
        return payModule;
    }

    private IPay generateWalletPay() {
        // The type string is built by getPluginPaySecure and becomes "qypluginpaysecure88"; the
        // bank pipeline gets "qypluginpaysecure95".
        VipPay payModule = new VipPay(mPayContext, getPluginPaySecure("88"));
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipWalletInvokeInterceptor());
        payModule.addInterceptor(new VipPluginQueryResultInterceptor());
        return payModule;
    }

    private IPay generateBankPay() {
        VipPay payModule = new VipPay(mPayContext, getPluginPaySecure("95"));
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipBankInvokeInterceptor());
        payModule.addInterceptor(new VipPluginQueryResultInterceptor());
        return payModule;
    }

    /**
     * For example, suffix "95" gives "qypluginpaysecure95", while a null or empty suffix gives the
     * bare prefix. Both callers here pass non-empty literals.
     */
    private String getPluginPaySecure(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return "qypluginpaysecure";
        } else {
            return "qypluginpaysecure" + suffix;
        }
    }

    private IPay generateH5Pay(String type) {
        VipPay payModule = new VipPay(mPayContext, type);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipH5InvokeInterceptor());
        payModule.addInterceptor(new VipH5QueryResultInterceptor());
        return payModule;
    }

    /**
     * The list ends after the convenience H5 step, with no query interceptor.
     */
    private IPay generateTWConveniencePay() {
        VipPay payModule = new VipPay(mPayContext, "twpay");
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipConvenienceH5Interceptor());
        return payModule;
    }

    private IPay generateTWH5Pay(String type) {
        VipPay payModule = new VipPay(mPayContext, type);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new VipGetOrderInfoInterceptor());
        payModule.addInterceptor(new VipH5InvokeInterceptor());
        // On the Google channel the query step is left out, so this pipeline ends at the H5
        // invoke.
        if (!PayBaseInfoUtils.isGoogleChannel()) {
            payModule.addInterceptor(new VipH5QueryResultInterceptor());
        }
        return payModule;
    }

    /**
     * GooglePay is created with an empty type string and has no order-fetch interceptor. After the
     * login check come the Play check (given 3 and "inapp"), the purchase and the rights step.
     */
    private IPay generateGooglePay() {
        GooglePay payModule = new GooglePay(mPayContext, "");
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new GooglePlayCheckInterceptor(3,
                "inapp"));
        payModule.addInterceptor(new IabPurchaseInterceptor("inapp"));
        payModule.addInterceptor(new IabOpenRightsInterceptor());
        return payModule;
    }

    /**
     * The subscription variant uses "subs" in place of "inapp". It also inserts
     * GoogleSubsCheckInterceptor between the Play check and the purchase.
     */
    private IPay generateGoogleSubsPay() {
        GooglePay payModule = new GooglePay(mPayContext, "");
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new GooglePlayCheckInterceptor(3,
                "subs"));
        payModule.addInterceptor(new GoogleSubsCheckInterceptor());
        payModule.addInterceptor(new IabPurchaseInterceptor("subs"));
        payModule.addInterceptor(new IabOpenRightsInterceptor());
        return payModule;
    }

}
