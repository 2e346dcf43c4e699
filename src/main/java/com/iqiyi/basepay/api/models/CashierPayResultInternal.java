package com.iqiyi.basepay.api.models;

import java.io.Serializable;

/**
 * The outcome of a common cashier pay as handed back to the page that opened the cashier.
 */
public class CashierPayResultInternal implements Serializable {

    private final String code;
    private final String message;
    private final String partner;
    private final String order_code;
    private final String order_status;
    private final String pay_type;
    private final String fee;
    private final String bonus;

    public CashierPayResultInternal(String code, String message, String partner, String order_code,
                                    String order_status, String pay_type, String fee, String bonus) {
        this.code = code;
        this.message = message;
        this.partner = partner;
        this.order_code = order_code;
        this.order_status = order_status;
        this.pay_type = pay_type;
        this.fee = fee;
        this.bonus = bonus;
    }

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
}
