/*
 * Holds the fields of one error-code report, which PayErrorCodeRequest reads through the getters
 * to build and sign its request. Version defaults to "1.0", and partner, platform and order code
 * default to empty text. Client version and uid are read from PayBaseInfoUtils and UserInfoTools
 * when the object is created. The error code and message come from the constructor.
 */
package com.iqiyi.basepay.errorCode;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.user.UserInfoTools;

/**
 * 上报错误码的请求实体
 */
public class PayErrorCodeBean {
    /**
     * 合作方标识
     */
    private String partner = "";
    /**
     * 合作方支付平台标识
     */
    private String platform = "";
    /**
     * 接口版本号，默认值为 1.0
     */
    private String version = "1.0";
    /**
     * 接入方的版本号
     */
    private String clientVersion = PayBaseInfoUtils.getClientVersion();
    /**
     * 用户uId
     */
    private String uid = UserInfoTools.getUID();
    /**
     * 订单号码
     */
    private String orderCode = "";

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误提示信息
     */
    private String errorMessage;

    /**
     * Only the two error fields are set here; every other field keeps its default unless a setter
     * changes it before the request is built.
     */
    public PayErrorCodeBean(String errorCode,String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPartner() {
        return partner;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
