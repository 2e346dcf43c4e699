package com.iqiyi.pay.common.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Builds the URI that opens the common cashier (QYCommonPayActivity) from a PayConfiguration: the
 * partner and its order, the cashier kind and the statistics fields the cashier pages read.
 */
public class CommonPayJumpUri {

    public static final String URI_PARTNER = "partner";
    public static final String URI_PARTNER_ORDER_NO = "partner_order_no";
    public static final String URI_NEED_RECHARGE_QD = "needRechargeQD";
    public static final String URI_CASHIER_TYPE = "cashierType";
    public static final String URI_PLATFORM = "platform";
    public static final String URI_FROMTYPE = "fromtype";
    public static final String URI_RPAGE = "rpage";
    public static final String URI_BLOCK = "block";
    public static final String URI_RSEAT = "rseat";

    private CommonPayJumpUri() {
    }

    public static String buildUriString(PayConfiguration configuration) {
        return "iqiyi://mobile/payment/common?"
                + URI_PARTNER + "=" + configuration.getPartner() + "&"
                + URI_PARTNER_ORDER_NO + "=" + configuration.getPartnerOrderNo() + "&"
                + URI_NEED_RECHARGE_QD + "=" + configuration.getNeedRechargeQD() + "&"
                + URI_CASHIER_TYPE + "=" + configuration.getCommonCashierType() + "&"
                + URI_PLATFORM + "=" + configuration.getPlatform() + "&"
                + URI_FROMTYPE + "=" + configuration.getFromtype() + "&"
                + URI_RPAGE + "=" + configuration.getRpage() + "&"
                + URI_BLOCK + "=" + configuration.getBlock() + "&"
                + URI_RSEAT + "=" + configuration.getRseat();
    }
}
