/*
 * Shared base for Google in-app billing steps: intercept checks that the chain is a GooglePay with
 * a pay context and an IIabExtraView service, reporting GoogleNull, ContextNull or ViewNull as a
 * step-three error otherwise, then hands the pay, the IabService singleton and the context to the
 * subclass's processPay. The dialog helpers all draw on the extra view cached by intercept, so
 * they work only after intercept has run. A retry dialog reruns intercept on the same chain,
 * repeating every check.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IIabExtraView;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.iab.IabService;

public abstract class AbsBaseIabInterceptor implements IPayInterceptor {

    /**
     * Taken from the pay context on each intercept; null before that, so the helpers below would
     * throw a NullPointerException if called earlier.
     */
    private IIabExtraView mIabExtraView;

    /**
     * Loading counter; showLoading only raises it from 0 to 1, so it never exceeds 1, and
     * dismissLoading hides the dialog once it falls to 0 or below.
     */
    private int mLoadingNum = 0;

    protected abstract void processPay(@NonNull GooglePay pay, @NonNull IabService iabService, @NonNull IPayContext payContext);

    @Override
    public void intercept(final IChain chain) {
        GooglePay pay = null;
        IPayContext payContext = null;

        if (chain instanceof GooglePay) {
            pay = (GooglePay) chain;
            payContext = pay.getPayContext();
        }

        if (pay == null) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("GoogleNull").build());
            return;
        }

        if (payContext == null) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("ContextNull").build());
            return;
        }

        mIabExtraView = payContext.getExtraService(IIabExtraView.class);

        if (mIabExtraView == null) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("ViewNull").build());
            return;
        }

        IabService iabService = IabService.getInstance();

        processPay(pay, iabService, payContext);
    }

    @Override
    public void finish(Object data) {

    }

    protected void showMessage(String message, IIabExtraView.IMessageCallback callback) {
        showMessageDialog(message, null, callback);
    }

    protected void showMessageDialog(String title, String message, IIabExtraView.IMessageCallback callback) {
        mIabExtraView.showMessageDialog(title, message, callback);
    }

    protected void showLoading(String message) {
        if (mLoadingNum == 0) {
            mLoadingNum++;
            mIabExtraView.showLoadingDialog(message);
        }
    }

    /**
     * Cancel ends the chain with a UserCancel step-three error; retry restarts this interceptor on
     * the same chain, so the checks and processPay run again.
     */
    protected void showRetry(String content, final IChain chain, IPayView payView) {
        mIabExtraView.showRetryDialog(content, new IIabExtraView.IRetryCallback() {
            @Override
            public void cancel() {
                chain.error(PayErrorInfo.stepThreeError().reportInfo("UserCancel").build());
            }

            @Override
            public void retry() {
                AbsBaseIabInterceptor.this.intercept(chain);
            }
        });
    }

    protected void dismissLoading() {
        mLoadingNum--;
        if (mLoadingNum <= 0) {
            forceDismissLoading();
        }
    }

    protected IIabExtraView getIabExtraView(){
        return mIabExtraView;
    }

    /**
     * Resets the counter to 0 however many times loading was requested, so the next showLoading
     * shows the dialog again.
     */
    protected void forceDismissLoading() {
        mLoadingNum = 0;
        getIabExtraView().dismissLoadingDialog();
    }
}
