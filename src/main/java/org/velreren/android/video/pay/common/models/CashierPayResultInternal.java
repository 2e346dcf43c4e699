package org.velreren.android.video.pay.common.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The pay server's answer to whether a common cashier order was paid: code and message, the
 * order and its status, pay type, fee and bonus, and whether the result page shows.
 */
public class CashierPayResultInternal extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String partner = "";
    public String order_code = "";
    public String order_status = "";
    public String pay_type = "";
    public String fee = "";
    public String bonus = "";
    public boolean isShowResultPage;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPartner() {
        return partner;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getFee() {
        return fee;
    }

    public String getBonus() {
        return bonus;
    }

    /** The result as handed back to the page that opened the cashier. */
    public com.iqiyi.basepay.api.models.CashierPayResultInternal generatePayResult() {
        return new com.iqiyi.basepay.api.models.CashierPayResultInternal(code, message, partner, order_code,
                order_status, pay_type, fee, bonus);
    }
}
