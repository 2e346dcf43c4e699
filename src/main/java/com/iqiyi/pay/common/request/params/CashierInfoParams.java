package com.iqiyi.pay.common.request.params;

/**
 * What the common cashier sends for a partner's order: the partner and its order, the amount,
 * the chosen pay type (and bank card) and the client's platform.
 */
public class CashierInfoParams {

    public String partner = "";
    public String partner_order_no = "";
    public String pay_center_order_code = "";
    public String amount = "";
    public String pay_type = "";
    public String cardId = "";
    public String isFingerprintOpen = "";
    public String cashierType = "";
    public String need_recharge_qd = "";
    public String platform = "";
    public String deviceId = "";
    public String ip = "";
}
