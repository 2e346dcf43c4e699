/*
 * Turns string pay-type names into CommonPay modules, each built from an ordered list of
 * interceptors. generate() picks a builder method. Each builder creates a fresh CommonPay over the
 * shared context and adds, in order: a login check, an app-install check for some channels, an
 * order fetch, a channel-specific invoke step and a result query. Unrecognised types give null.
 * The builders are protected, so a subclass can replace one pipeline and keep the same dispatch in
 * generate().
 */
package com.iqiyi.pay.cashier.factory;

import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayFactory;
import com.iqiyi.pay.cashier.pay.common.ComAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComBankInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComGetOrderInfoInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComQQInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComQueryResultInfoInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComWalletInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.ComWxInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.common.CommonPay;
import com.iqiyi.pay.cashier.pay.interceptor.AliPayInstallCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.LoginCheckInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.WXInstallCheckInterceptor;

public class CommonPayFactory implements IPayFactory {

    /**
     * Every module this factory creates gets this same context; only the CommonPay instance is new
     * on each call.
     */
    protected IPayContext mPayContext;

    public CommonPayFactory(IPayContext payContext){
        mPayContext = payContext;
    }

    /**
     * The QQ pipeline has no install-check interceptor, unlike the WeChat pipelines.
     */
    protected IPay generateQQPay(){
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        payModule.addInterceptor(new ComQQInvokeInterceptor());
        payModule.addInterceptor(new ComQueryResultInfoInterceptor());
        return payModule;
    }

    /**
     * 获取阿里签约支付
     */
    protected IPay generateAliSignPay(){
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        // In the list, the Alipay install check sits between the login check and the order fetch.
        payModule.addInterceptor(new AliPayInstallCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        payModule.addInterceptor(new ComAliSignInvokeInterceptor());
        payModule.addInterceptor(new ComQueryResultInfoInterceptor());
        return payModule;
    }

    /**
     * 获取微信签约支付
     */
    protected IPay generateWXDutPay(){
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new WXInstallCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        // true marks the signing variant; the plain WeChat pipeline passes false to the same
        // class.
        payModule.addInterceptor(new ComWxInvokeInterceptor(true));
        // Only this pipeline passes two arguments (3000L and 2) to the query interceptor. Bank
        // passes 3000L alone, and the rest use the no-argument constructor.
        payModule.addInterceptor(new ComQueryResultInfoInterceptor(3000L, 2));
        return payModule;
    }


    @Override
    public IPay generate(String payType) {
        // This stays null when nothing matches. A null payType also gives null, because each
        // comparison calls equals on the literal and does not throw.
        IPay payModule = null;

        // Both Alipay names share one pipeline, as do the two WeChat signing names further down.
        if("ALIPAYEASY".equals(payType) ||
                "ALIPAYGLOBAL".equals(payType)) {
            payModule = generateAliPay();
        } else if("WECHATAPPV3".equals(payType)) {
            payModule = generateWXPay();
        } else if("CARDPAY".equals(payType)) {
            payModule = generateBankPay();
        } else if("IQIYIWALLET".equals(payType)) {
            payModule = generateWalletPay();
        } else if("ALIPAYDUTV3".equals(payType)) {//阿里签约支付
            payModule = generateAliSignPay();
        } else if("WECHATAPPV3DUT".equals(payType)||
                "WECHATAPPDUTV4".equals(payType)) {//微信签约支付
            payModule = generateWXDutPay();
        } else if("QQWALLETAPP".equals(payType)) {//QQ支付
            payModule = generateQQPay();
        }

        return payModule;
    }

    protected IPay generateAliPay() {
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        payModule.addInterceptor(new ComAliInvokeInterceptor());
        payModule.addInterceptor(new ComQueryResultInfoInterceptor());
        return payModule;
    }

    protected IPay generateBankPay() {
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        payModule.addInterceptor(new ComBankInvokeInterceptor());
        // The bank query step gets the 3000L argument; the plain pipelines do not.
        payModule.addInterceptor(new ComQueryResultInfoInterceptor(3000L));
        return payModule;
    }

    protected IPay generateWXPay() {
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new WXInstallCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        payModule.addInterceptor(new ComWxInvokeInterceptor(false));
        payModule.addInterceptor(new ComQueryResultInfoInterceptor());
        return payModule;
    }

    protected IPay generateWalletPay() {
        CommonPay payModule = new CommonPay(mPayContext);
        payModule.addInterceptor(new LoginCheckInterceptor());
        payModule.addInterceptor(new ComGetOrderInfoInterceptor());
        payModule.addInterceptor(new ComWalletInvokeInterceptor());
        payModule.addInterceptor(new ComQueryResultInfoInterceptor());
        return payModule;
    }

}
