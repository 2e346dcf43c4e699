/*
 * Keeps one process-wide copy of the host's pay interfaces and the context. init checks the
 * configuration, copies every interface into the singleton, and then runs the init callback, DbLog
 * setup and wallet setup, in that order. The Pay*InfoUtils classes read the interfaces through the
 * getters here and fall back to default values when a slot is null. This means calls made before
 * init, or with optional interfaces left out, return defaults instead of throwing.
 */
package com.iqiyi.basepay.api;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.interfaces.IQYPayAutoRenewInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaiDuInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaseInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayFinanceInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayPingbackInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayTwVipInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayVipInterface;
import com.iqiyi.basepay.api.wallet.PayInitWallet;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;

/**
 * QYPay sdk 管理类
 */

public class QYPayManager {
    private IQYPayAutoRenewInterface mIQPayAutorenewInterface;
    private IQYPayBaiDuInterface mIQYPayBaiDuInterface;
    private IQYPayBaseInterface mIQYPayBaseInterface;
    private IQYPayFinanceInterface mIQYPayFinanceInterface;
    private IQYPayInitCallback mIQYPayInitCallback;
    private IQYPayPingbackInterface mIQYPayPingbackInterface;
    private IQYPayTwVipInterface mIQYPayTwVipInterface;
    private IQYPayVipInterface mIQYZalriVelInterface;
    /**
     * Public and assigned only by a successful init, so it is null until then.
     */
    public Context mContext;

    /**
     * 单例模式
     */
    private QYPayManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * creates the one instance lazily and safely across threads without explicit locking.
     */
    private static class QYPayManagerInner {
        static final QYPayManager mN = new QYPayManager();
    }

    public static QYPayManager getInstance() {
        return QYPayManagerInner.mN;
    }


    public IQYPayAutoRenewInterface getIQYPayAutoRenewInterface() {
        return mIQPayAutorenewInterface;
    }

    public IQYPayBaiDuInterface getIQYPayBaiDuInterface() {
        return mIQYPayBaiDuInterface;
    }

    public IQYPayBaseInterface getIQYPayBaseInterface() {
        return mIQYPayBaseInterface;
    }

    public IQYPayFinanceInterface getIQYPayFinanceInterface() {
        return mIQYPayFinanceInterface;
    }

    public IQYPayPingbackInterface getIQYPayPingbackInterface() {
        return mIQYPayPingbackInterface;
    }

    public IQYPayTwVipInterface getIQYPayTwVipInterface() {
        return mIQYPayTwVipInterface;
    }

    public IQYPayVipInterface getIQYZalriVelInterface() {
        return mIQYZalriVelInterface;
    }

    public Context getmContext(){
        return mContext;
    }

    /**
     * 初始化
     *
     * @param configuration
     */

    public void init(@NonNull Context context, @NonNull QYPayConfiguration configuration) {

        // The base interface and the init callback are the only required slots. If either is
        // missing, a toast is shown and the method returns before any field changes, so the
        // earlier state is kept.
        if (!(configuration.getIQYPayBaseInterface() != null)) {
            PayToast.showCustomToast(context, "please init sdk firstly");
            return;
        }
        if (configuration.getIQYPayInitCallback() == null) {
            PayToast.showCustomToast(context, "please init IQYPayInitCallback firstly");
            return;
        }
        // Assignments happen only after both checks pass. The optional interfaces are copied even
        // when null, so a repeated init clears any slot that the new configuration leaves empty.
        mContext = context;
        mIQYZalriVelInterface = configuration.getIQYZalriVelInterface();
        mIQYPayBaseInterface = configuration.getIQYPayBaseInterface();
        mIQYPayBaiDuInterface = configuration.getIQYPayBaiDuInterface();
        mIQYPayFinanceInterface = configuration.getIQYPayFinanceInterface();
        mIQYPayPingbackInterface = configuration.getIQYPayPingbackInterface();
        mIQPayAutorenewInterface = configuration.getIQYPayAutoRenewInterface();
        mIQYPayTwVipInterface = configuration.getIQYPayTwVipInterface();
        mIQYPayInitCallback = configuration.getIQYPayInitCallback();
        // The callback runs after every field is stored, so anything it reaches through
        // getInstance already sees the new interfaces.
        mIQYPayInitCallback.init(context);

        // Logging and the wallet are set up last; a second init call repeats both steps.
        DbLog.initDbLog();
        //初始化Wallet
        PayInitWallet.initWallet(context);
    }

}
