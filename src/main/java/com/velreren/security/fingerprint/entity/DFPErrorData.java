package com.velreren.security.fingerprint.entity;

/**
 * An error answer of the fingerprint server: its code and message.
 */
public class DFPErrorData extends DFPAbstractEntity {

    private final String errorCode;
    private final String errorMsg;

    public DFPErrorData(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "DFPErrorData{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
