package com.iqiyi.pay.iab;

/**
 * The outcome of a billing call: the store's response code (0 is OK), a message, and the data
 * it returned.
 */
public class IabResult<T> {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private final int mResponse;
    private final String mMessage;
    private final T mData;

    public IabResult(int response, String message) {
        this(response, message, null);
    }

    public IabResult(int response, String message, T data) {
        mResponse = response;
        mMessage = message;
        mData = data;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getData() {
        return mData;
    }

    public boolean isSuccess() {
        return mResponse == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mResponse + " " + mMessage;
    }
}
