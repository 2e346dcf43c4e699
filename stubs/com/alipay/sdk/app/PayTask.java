// Stand-in for a payment SDK's pay task: there is no payment app here, so every pay ends as cancelled by the user (6001) and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers in the SDK's result format: resultStatus={code};memo={text};result={}. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={payment app not available};result={}";
    }
}
