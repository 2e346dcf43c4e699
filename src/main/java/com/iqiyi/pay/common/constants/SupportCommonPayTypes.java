package com.iqiyi.pay.common.constants;

/**
 * The pay methods the common cashier can run (those CommonPayFactory builds a flow for), and the
 * ones the qidou recharge offers (the same, without contract pay).
 */
public class SupportCommonPayTypes {

    public static final String PAYTYPE_ALIPAYEASY = "ALIPAYEASY";
    public static final String PAYTYPE_ALIPAYGLOBAL = "ALIPAYGLOBAL";
    public static final String PAYTYPE_WECHATAPPV3 = "WECHATAPPV3";
    public static final String PAYTYPE_CARDPAY = "CARDPAY";
    public static final String PAYTYPE_IQIYIWALLET = "IQIYIWALLET";
    public static final String PAYTYPE_ALIPAYDUTV3 = "ALIPAYDUTV3";
    public static final String PAYTYPE_WECHATAPPV3DUT = "WECHATAPPV3DUT";
    public static final String PAYTYPE_WECHATAPPDUTV4 = "WECHATAPPDUTV4";
    public static final String PAYTYPE_QQWALLETAPP = "QQWALLETAPP";

    public static final String[] QYCMP_PAYMETHODS = new String[]{
            PAYTYPE_ALIPAYEASY,
            PAYTYPE_ALIPAYGLOBAL,
            PAYTYPE_WECHATAPPV3,
            PAYTYPE_CARDPAY,
            PAYTYPE_IQIYIWALLET,
            PAYTYPE_ALIPAYDUTV3,
            PAYTYPE_WECHATAPPV3DUT,
            PAYTYPE_WECHATAPPDUTV4,
            PAYTYPE_QQWALLETAPP
    };

    public static final String[] QD_PAYMETHODS = new String[]{
            PAYTYPE_ALIPAYEASY,
            PAYTYPE_ALIPAYGLOBAL,
            PAYTYPE_WECHATAPPV3,
            PAYTYPE_CARDPAY,
            PAYTYPE_IQIYIWALLET,
            PAYTYPE_QQWALLETAPP
    };

    private SupportCommonPayTypes() {
    }
}
