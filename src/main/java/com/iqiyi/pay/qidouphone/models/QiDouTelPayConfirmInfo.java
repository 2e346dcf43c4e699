package com.iqiyi.pay.qidouphone.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * The reply to confirming a phone-bill payment with its SMS code: the paid order.
 */
public class QiDouTelPayConfirmInfo extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String partner = "";
    public String orderCode = "";
    public String orderStatus = "";
    public String payType = "";
    public String fee = "";

    /** The order as the qidou result page shows it. */
    public CashierPayResultInternal generateCashierResult() {
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.code = code;
        result.message = msg;
        result.partner = partner;
        result.order_code = orderCode;
        result.order_status = orderStatus;
        result.pay_type = payType;
        result.fee = fee;
        result.isShowResultPage = true;
        return result;
    }
}
