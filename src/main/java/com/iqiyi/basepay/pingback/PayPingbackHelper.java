/*
 * Static entry points for statistics. initPingback hands back an alt-endpoint request for the
 * caller to fill and send, while sendPayFlowPingback builds and posts a payment-flow event on the
 * mbd endpoint in one call.
 */
package com.iqiyi.basepay.pingback;

import android.os.Build;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.iqiyi.basepay.util.BaseCoreUtil;

public class PayPingbackHelper {
    private PayPingbackHelper() {
    }

    public static PayPingback initPingback() {
        return PayPingback.newAltInstance();
    }

    /**
     * 打点请求
     *
     * @param step         下单,拉起,返回等阶段
     * @param cash         价格
     * @param partner      平台业务
     * @param responseCode 下单返回值
     * @param pay          支付状态
     * @param appId        appid
     * @param fail         失败原因
     */
    public static void sendPayFlowPingback(String step, String cash, String partner, String responseCode, String pay, String appId, String fail) {
        PayPingback payPingback = PayPingback.newMbdInstance();
        payPingback.add("p1", PayPingbackInfoUtils.getP1());
        // u gets the qyidv2 value here; because add keeps the first value, the default u from
        // prepareParams is ignored when this request is sent.
        payPingback.add("u", payPingback.getPayQyidv2());
        payPingback.add("pu", payPingback.getPayPu());
        payPingback.add("os", Build.VERSION.RELEASE);
        payPingback.add("v", PayBaseInfoUtils.getClientVersion());
        payPingback.add("mkey", PayPingbackInfoUtils.getKey());
        payPingback.add("mod", PayPingbackInfoUtils.getMode());
        payPingback.add("net_work", BaseCoreUtil.getNetType());
        payPingback.add("qyidv2", PayPingbackInfoUtils.getQiyiIdV2());
        payPingback.add("ua_model", BaseCoreUtil.getMobileModel());
        payPingback.add("psv", BaseCoreUtil.getPayVersion());
        payPingback.add("step", step);
        payPingback.add("cash", cash);
        payPingback.add("partner", partner);
        payPingback.add("response_code", responseCode);
        payPingback.add("pay", pay);
        payPingback.add("appid", appId);
        payPingback.add("fail", fail);
        // sendPost then adds the remaining defaults not set above, such as rn, stime, de and bstp.
        // Null arguments above are sent as empty strings.
        payPingback.sendPost();
    }
}
