/*
 * Names the query parameters of the payment-order URI and assembles that URI from a
 * PayConfiguration. buildUriString writes every one of the sixteen keys declared here, in a fixed
 * order, as key=value pairs joined by "&".
 */
package com.iqiyi.pay.vip.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class VipPayJumpUri {

    private VipPayJumpUri() {
    }

    public static final String URI_PID = "pid";

    public static final String URI_SERVICECODE = "serviceCode";

    public static final String URI_AID = "aid";

    public static final String URI_TEST = "test";

    /**
     * The wire name "expCard" carries the coupon code, so anything parsing the URI must read the
     * coupon under this key.
     */
    public static final String URI_COUPONCODE = "expCard";

    public static final String URI_AUTO_RENEW_TYPE = "autorenewtype";

    public static final String URI_AMOUNT = "amount";

    public static final String URI_FC = "fc";

    public static final String URI_FR = "fr";

    public static final String URI_FV = "fv";

    public static final String URI_RSEAT = "rseat";

    public static final String URI_RPAGE = "rpage";

    public static final String URI_VIP_PAY_AUTO_RENEW = "vippayautorenew";

    public static final String URI_GOOGLE_APP_ID = "googleappid";

    public static final String URI_PLATFORM = "platform";

    /**
     * The cashier type travels under the key "pelteTroType", filled from getPelteTroType.
     */
    public static final String URI_VIP_CASHIER_TYPE = "pelteTroType";


    /**
     * Values are appended unencoded, so callers must supply values without "&" or "=", which would
     * split or corrupt pairs. A getter returning null writes the text "null". For example, pid
     * "p1" and serviceCode "s1" start the query with "pid=p1&serviceCode=s1&aid=". No trailing "&"
     * follows the last pair, rpage.
     */
    public static String buildUriString(PayConfiguration configuration) {

        StringBuilder sb = new StringBuilder();

        sb.append("iqiyi://mobile/payment/order?")
                .append(URI_PID).append("=").append(configuration.getPid()).append("&")
                .append(URI_SERVICECODE).append("=").append(configuration.getServiceCode()).append("&")
                .append(URI_AID).append("=").append(configuration.getAlbumId()).append("&")
                .append(URI_FR).append("=").append(configuration.getFr()).append("&")
                .append(URI_FC).append("=").append(configuration.getFc()).append("&")
                .append(URI_FV).append("=").append(configuration.getFv()).append("&")
                .append(URI_TEST).append("=").append(configuration.getTest()).append("&")
                .append(URI_COUPONCODE).append("=").append(configuration.getCouponCode()).append("&")
                .append(URI_VIP_CASHIER_TYPE).append("=").append(configuration.getPelteTroType()).append("&")
                .append(URI_AUTO_RENEW_TYPE).append("=").append(configuration.getAutoRenewType()).append("&")
                .append(URI_AMOUNT).append("=").append(configuration.getAmount()).append("&")
                .append(URI_VIP_PAY_AUTO_RENEW).append("=").append(configuration.getVipPayAutoRenew()).append("&")
                .append(URI_GOOGLE_APP_ID).append("=").append(configuration.getGoogleAppid()).append("&")
                .append(URI_PLATFORM).append("=").append(configuration.getPlatform()).append("&")
                .append(URI_RSEAT).append("=").append(configuration.getRseat()).append("&")
                .append(URI_RPAGE).append("=").append(configuration.getRpage());

        return sb.toString();
    }


}
