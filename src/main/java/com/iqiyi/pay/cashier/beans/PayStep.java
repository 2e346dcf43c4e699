/*
 * Source-retained annotation listing int constants 0 to 5 for the payment stages that PayErrorInfo
 * records as payStep.
 */
package com.iqiyi.pay.cashier.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayStep {
    int ENTER = 0;
    int PREPARE = 1;
    int GET_ORDER = 2;
    int INVOKE_THIRD_API_UNKNOWN_ERROR = 3;
    int CONFIRM_RESULT = 4;
    int SUCCESS = 5;
}
