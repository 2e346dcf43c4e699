/*
 * String keys compared against fields parsed from registration JSON. PayRegisteredTask checks the
 * biz id and plugin name to choose cashier routing, then checks the sub id to choose the cashier
 * screen.
 */
package com.iqiyi.pay.biz;

public class PayRegisteredConstants {
    /**收银台PLUGIN*/
    public static final String CASHIER_BIZ_ID = "101";
    /**钱包PLUGIN*/
    public static final String WALLET_BIZ_ID = "104";

    /**支付统一插件(有自己的拉起页面)*/
    public static final String QIYI_PAY_PLUGIN = "qiyipay";
    /**钱包插件（只有自己的二级界面，不能自己加入一级界面）*/
    public static final String QIYI_WALLET_PLUGIN = "qiyiwallet";

    /**通用单品收银台*/
    public static final String BIZ_SUB_ID_3 = "3";
    /**VIP单品收银台*/
    public static final String BIZ_SUB_ID_1 = "1";
    /**PPC收银台*/
    public static final String BIZ_SUB_ID_2 = "2";
    /**奇豆收银台*/
    public static final String BIZ_SUB_ID_4 = "4";
    /**钱包收银台*/
    public static final String BIZ_SUB_ID_5 = "5";
    /**自动续费收银台*/
    public static final String BIZ_SUB_ID_6 = "6";
    /**GooglePlay收银台*/
    public static final String BIZ_SUB_ID_7 = "7";

}
