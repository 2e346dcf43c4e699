package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;

/** One step of a pay: it either moves the chain on with process() or ends it with error(). */
public interface IPayInterceptor {

    void intercept(IChain chain);

    /** Gets the data a third-party pay app sent back to the step now running. */
    void finish(Object data);

    interface IChain {
        void error(PayErrorInfo payError);

        IPayContext getPayContext();

        void process();
    }
}
