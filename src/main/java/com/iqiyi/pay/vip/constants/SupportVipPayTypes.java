/*
 * Pay-type codes, as strings, that the payment code compares with PayType.payType, plus fixed
 * arrays that group those codes into named sets. Matching is exact string equality, so "49" and
 * "049" are different codes. The arrays are public static final, but their elements can still be
 * reassigned, so callers should only read them.
 */
package com.iqiyi.pay.vip.constants;

/**
 * 会员购买加载screen时，支持的支付方式
 * <p/>
 * 微信64
 * 爱奇艺银行95
 * 百度钱包48
 * 奇豆32
 * 支付宝49
 * 爱奇艺wallet88
 * 微信快捷55
 * 百度快捷78
 */
public class SupportVipPayTypes {

    /**
     * Not instantiable; everything here is static.
     */
    private SupportVipPayTypes() {
    }

    // paytypes on vip cashier
    public static final String PAYTYPE_ALI_49 = "49";
    public static final String PAYTYPE_ALI_84_SIGN = "84";
    public static final String PAYTYPE_WEIXIN_64 = "64";
    public static final String PAYTYPE_WEIXIN_65_SIGN = "65";
    public static final String PAYTYPE_WEIXIN_55 = "55";
    public static final String PAYTYPE_WEIXIN_380 = "380";
    public static final String PAYTYPE_BAIDU_78 = "78";
    public static final String PAYTYPE_BAIDU_2 = "2";
    public static final String PAYTYPE_BAIDU_48 = "48";
    public static final String PAYTYPE_BAIDU_87_SIGN = "87";
    public static final String PAYTYPE_QY_WALLET = "88";
    public static final String PAYTYPE_QY_BANK = "95";
    public static final String PAYTYPE_QIDOU = "32";
    /**
     * The same string value that VipBaseFragment.isVipActive compares payType against for its one
     * special pid.
     */
    public static final String PAYTYPE_EXPCODE = "6";
    public static final String PAYTYPE_SMS = "70";
    //港澳台
    public static final String PAYTYPE_TW_VIP_CREDIT_CARD = "72";
    public static final String PAYTYPE_TW_VIP_TEL_SACCOUNT = "73";
    public static final String PAYTYPE_TW_VIP_CREDIT_CARD_SIGN = "94";
    public static final String PAYTYPE_TW_VIP_TEL_SACCOUNT_SIGN = "93";
    /**
     * VipPayTypeAdapter greys out this type when a coupon is set and the type lacks purchase
     * support.
     */
    public static final String PAY_TW_VIP_CONVENIENCE_STORE = "302";
    public static final String PAY_TW_VIP_ZHI_FU_TONG = "310";
    public static final String PAY_TW_VIP_ZHI_FU_TONG_SIGN = "312";
    /**
     * VipBaseFragment.handlePayResult compares the literals "326" and "327" rather than these
     * constants, so changing either value means changing it there too.
     */
    public static final String PAY_GOOGLE = "326";
    public static final String PAY_GOOGLE_SIGN = "327";

    public static final String PAY_PAL = "382";
    public static final String PAY_PAL_SIGN = "383";

    /**
     * Ten codes. Compared with PAYMETHODS_VIP, this set leaves out "87" and both Google codes and
     * keeps the PayPal pair.
     */
    public static final String[] PAYMETHODS_VIP_FORSDK = new String[]{
            SupportVipPayTypes.PAYTYPE_ALI_84_SIGN,
            SupportVipPayTypes.PAYTYPE_WEIXIN_64,
            SupportVipPayTypes.PAYTYPE_WEIXIN_380,
            SupportVipPayTypes.PAYTYPE_WEIXIN_65_SIGN,
            SupportVipPayTypes.PAYTYPE_SMS,
            SupportVipPayTypes.PAYTYPE_QY_WALLET,
            SupportVipPayTypes.PAYTYPE_QY_BANK,
            SupportVipPayTypes.PAYTYPE_QIDOU,
            PAY_PAL,
            PAY_PAL_SIGN,
    };

    /**
     * Thirteen codes, in this order.
     */
    public static final String[] PAYMETHODS_VIP = new String[]{
            SupportVipPayTypes.PAYTYPE_ALI_84_SIGN,
            SupportVipPayTypes.PAYTYPE_WEIXIN_64,
            SupportVipPayTypes.PAYTYPE_WEIXIN_380,
            SupportVipPayTypes.PAYTYPE_WEIXIN_65_SIGN,
            SupportVipPayTypes.PAYTYPE_SMS,
            SupportVipPayTypes.PAYTYPE_BAIDU_87_SIGN,
            SupportVipPayTypes.PAYTYPE_QY_WALLET,
            SupportVipPayTypes.PAYTYPE_QY_BANK,
            SupportVipPayTypes.PAYTYPE_QIDOU,
            PAY_GOOGLE,
            PAY_GOOGLE_SIGN,
            PAY_PAL,
            PAY_PAL_SIGN,
    };

    /**
     * Nine codes, including the convenience store and both Google codes, but neither PayPal code.
     */
    public static final String[] PAYMETHODS_VIP_TW = new String[]{
            SupportVipPayTypes.PAYTYPE_TW_VIP_CREDIT_CARD,//72
            SupportVipPayTypes.PAYTYPE_TW_VIP_TEL_SACCOUNT,//73
            SupportVipPayTypes.PAYTYPE_TW_VIP_CREDIT_CARD_SIGN,//94
            SupportVipPayTypes.PAYTYPE_TW_VIP_TEL_SACCOUNT_SIGN,//93
            SupportVipPayTypes.PAY_TW_VIP_CONVENIENCE_STORE,//302
            SupportVipPayTypes.PAY_TW_VIP_ZHI_FU_TONG,//310
            SupportVipPayTypes.PAY_TW_VIP_ZHI_FU_TONG_SIGN,//312
            SupportVipPayTypes.PAY_GOOGLE,
            SupportVipPayTypes.PAY_GOOGLE_SIGN
    };

    /**
     * Three codes: "49", "48" and "64".
     */
    public static final String[] PAYMETHODS_VIDEO_D_L = new String[]{
            PAYTYPE_ALI_49,
            PAYTYPE_BAIDU_48,
            PAYTYPE_WEIXIN_64
    };

    /**
     * Five codes. Only the unsigned "310" is included, and there is no convenience-store or Google
     * code.
     */
    public static final String[] PAYMETHODS_SINGLE_TW = new String[]{
            SupportVipPayTypes.PAYTYPE_TW_VIP_CREDIT_CARD,
            SupportVipPayTypes.PAYTYPE_TW_VIP_TEL_SACCOUNT,
            SupportVipPayTypes.PAYTYPE_TW_VIP_CREDIT_CARD_SIGN,
            SupportVipPayTypes.PAYTYPE_TW_VIP_TEL_SACCOUNT_SIGN,
            SupportVipPayTypes.PAY_TW_VIP_ZHI_FU_TONG
    };
}
