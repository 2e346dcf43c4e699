package com.iqiyi.video.qyplayersdk.coupons;

import java.util.Date;

/**
 * A coupon offer from the marketing interface: where it is shown (interface code), its strategy and
 * cover, the texts and statistics values, and until when it is valid.
 */
public class CouponsData {
    private String respCode;
    private String couponsInterfaceCode;
    private String strategyCode;
    private String coverCode;
    private String text;
    private String text2;
    private String fc;
    private String fv;
    private Date validDate;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getCouponsInterfaceCode() {
        return couponsInterfaceCode;
    }

    public void setCouponsInterfaceCode(String couponsInterfaceCode) {
        this.couponsInterfaceCode = couponsInterfaceCode;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getCoverCode() {
        return coverCode;
    }

    public void setCoverCode(String coverCode) {
        this.coverCode = coverCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }
}
