package com.iqiyi.pay.single.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Builds the URI that opens the single-item cashier (in QYCommonPayActivity) from a
 * PayConfiguration: the item kind, the album, product and source.
 */
public class SinglePayJumpUri {

    public static final String URI_SINGLE_CASHIER_TYPE = "singleCashierType";
    public static final String URI_AID = "aid";
    public static final String URI_PID = "pid";
    public static final String URI_FR = "fr";
    public static final String URI_FC = "fc";

    private SinglePayJumpUri() {
    }

    public static String buildUriString(PayConfiguration configuration) {
        return "iqiyi://mobile/payment/common?"
                + URI_SINGLE_CASHIER_TYPE + "=" + configuration.getSingleCashierType() + "&"
                + URI_AID + "=" + configuration.getAlbumId() + "&"
                + URI_PID + "=" + configuration.getPid() + "&"
                + URI_FR + "=" + configuration.getFr() + "&"
                + URI_FC + "=" + configuration.getFc();
    }
}
