/*
 * Holds an immutable error record for in-app billing (a message, a response code and a report
 * string), built through its Builder. builder(IabResult) seeds the message and code from a result.
 * build fills an empty message with a localized default chosen from the response code.
 */
package com.iqiyi.pay.iab;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.api.QYPayManager;

import org.velreren.android.video.pay.R;

public class IabErrorInfo {
    private final String errorMsg;
    private final int responseCode;

    private final String reportInfo;

    private IabErrorInfo(Builder builder) {
        this.responseCode = builder.responseCode;
        this.errorMsg = builder.errorMsg;
        this.reportInfo = builder.reportInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The result's message is kept only if non-empty; otherwise build derives one from the
     * response code copied here.
     */
    public static Builder builder(IabResult result) {
        return new Builder().errorMsg(result.getMessage()).responseCode(result.getResponse());
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static class Builder {
        private String errorMsg;
        private int responseCode;
        private String reportInfo;

        public IabErrorInfo build() {
            // A null or empty message is replaced, while a message set by the caller is always
            // kept.
            if (TextUtils.isEmpty(errorMsg)) {
                setDefaultErrorMsg();
            }
            return new IabErrorInfo(this);
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder reportInfo(String reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder responseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        // Picks a default message for the response code; codes 0 and 7 leave it empty
        private void setDefaultErrorMsg() {
            if (responseCode == 0) {
                return;
            }

            // Without the pay manager's context no string can be loaded, so the message stays
            // empty.
            Context context = QYPayManager.getInstance().mContext;
            if (context == null) {
                return;
            }

            // Codes 1, 2 and 8 have their own strings; any other code, for example 3 or -1, falls
            // back to the params error string.
            int resId;
            if (responseCode == 1) {
                resId = R.string.p_iab_error_pay_error;
            } else if (responseCode == 2) {
                resId = R.string.p_iab_error_net_error;
            } else if (responseCode == 7) {
                return;
            } else if (responseCode == 8) {
                resId = R.string.p_iab_error_other;
            } else {
                resId = R.string.p_iab_error_params_error;
            }

            errorMsg = context.getString(resId);
        }
    }
}
