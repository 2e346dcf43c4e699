/*
 * Holds the status code and body or message text from one network call. isSuccess counts only
 * status 200 as success, so a 204 or any 3xx reports failure.
 */
package com.iqiyi.qystatistics.network;

public class NetworkResponse {

    private static final int SUCCESS_CODE = 200;

    private int mCode;
    private String mMessage;

    /**
     * Leaves code 0 and message null, so isSuccess returns false.
     */
    public NetworkResponse() {

    }

    public NetworkResponse(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mCode == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "NetworkResponse{"
                + "mCode=" + mCode
                + ", mMessage=\'" + mMessage + '\'' + '}';
    }

}
