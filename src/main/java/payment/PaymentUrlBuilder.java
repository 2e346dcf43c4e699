/*
 * Builds the payment order deep link from a PaymentOrderParams by appending its values as query
 * parameters in a fixed order.
 */
package payment;

import payment.PaymentOrderParams;

public class PaymentUrlBuilder {
    public static String buildPaymentUrl(PaymentOrderParams p) {

        String appId = "YOUR_SERVICE_CODE";
        // Each getter's value is appended unchanged, and StringBuffer writes a null String as the
        // text null. Example: pid 7 and aid 3 give pid=7, then the serviceCode pair, then aid=3,
        // followed by the remaining pairs joined with ampersands.
        return new StringBuffer()
                .append("iqiyi://mobile/payment/order?")
                .append("pid=").append(p.getPid())
                .append("&serviceCode=").append(appId)
                .append("&aid=").append(p.getAid())
                .append("&fr=").append(p.getFr())
                .append("&fc=").append(p.getFc())
                .append("&fv=").append(p.getFv())
                .append("&test=").append(p.getTest())
                .append("&expCard=").append(p.getExpCard())
                .append("&pelteTroType=").append(p.getPelteTroType())
                .append("&autorenewtype=").append(p.getAutoRenewType())
                .append("&amount=").append(p.getAmount())
                .append("&vippayautorenew=").append(p.getVipPayAutoRenew())
                .append("&platform=").append(p.getPlatform())
                .append("&rseat=").append(p.getRseat())
                .append("&rpage=").append(p.getRpage())
                .append("&needShowAlert=").append(p.getNeedShowAlert())
                .append("&needBackToHome=").append(p.getNeedBackToHome())
                .append("&marketExtendContent=").append(p.getMarketExtendContent())
                .append("&appoint=").append(p.getAppoint())
                .toString();
    }
}
