package org.velreren.android.video.pay.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The pay server's answer to whether a common cashier order was paid: code and message, the
 * order and its status, pay type, fee and bonus, and whether the result page shows.
 */
public class CashierPayResultInternal extends PayBaseModel implements Parcelable {

    public String code = "";
    public String message = "";
    public String partner = "";
    public String order_code = "";
    public String order_status = "";
    public String pay_type = "";
    public String fee = "";
    public String bonus = "";
    public boolean isShowResultPage;

    public CashierPayResultInternal() {
    }

    protected CashierPayResultInternal(Parcel in) {
        code = in.readString();
        message = in.readString();
        partner = in.readString();
        order_code = in.readString();
        order_status = in.readString();
        pay_type = in.readString();
        fee = in.readString();
        bonus = in.readString();
        isShowResultPage = in.readByte() != 0;
    }

    public static final Creator<CashierPayResultInternal> CREATOR = new Creator<CashierPayResultInternal>() {
        @Override
        public CashierPayResultInternal createFromParcel(Parcel in) {
            return new CashierPayResultInternal(in);
        }

        @Override
        public CashierPayResultInternal[] newArray(int size) {
            return new CashierPayResultInternal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(partner);
        dest.writeString(order_code);
        dest.writeString(order_status);
        dest.writeString(pay_type);
        dest.writeString(fee);
        dest.writeString(bonus);
        dest.writeByte((byte) (isShowResultPage ? 1 : 0));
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

    /** The result as handed back to the page that opened the cashier. */
    public com.iqiyi.basepay.api.models.CashierPayResultInternal generatePayResult() {
        return new com.iqiyi.basepay.api.models.CashierPayResultInternal(code, message, partner, order_code,
                order_status, pay_type, fee, bonus);
    }
}
