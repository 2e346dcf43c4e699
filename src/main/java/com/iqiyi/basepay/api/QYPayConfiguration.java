/*
 * Holds the set of callback interfaces that the host app supplies to the pay module, with one slot
 * per interface. The slots can be filled through the setters or through the nested Builder, which
 * writes the fields directly. QYPayManager.init then reads each slot through the getters and
 * copies it into its singleton. Nothing is checked here; init itself rejects a configuration whose
 * base interface or init callback is null.
 */
package com.iqiyi.basepay.api;

import com.iqiyi.basepay.api.interfaces.IQYPayAutoRenewInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaiDuInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaseInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayFinanceInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayPingbackInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayTwVipInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayVipInterface;

/**
 * 配置信息
 */

public class QYPayConfiguration {
    /**
     * Fields are package-private so the nested Builder can assign them without setters. Each
     * starts null and stays null unless a setter or Builder call fills it.
     */
    IQYPayAutoRenewInterface mIQPayAutorenewInterface;
    IQYPayBaiDuInterface mIQYPayBaiDuInterface;
    IQYPayBaseInterface mIQYPayBaseInterface;
    IQYPayFinanceInterface mIQYPayFinanceInterface;
    IQYPayInitCallback mIQYPayInitCallback;
    IQYPayPingbackInterface mIQYPayPingbackInterface;
    IQYPayTwVipInterface mIQYPayTwVipInterface;
    /**
     * Holds the IQYPayVipInterface implementation; its getter and setter use this same field name.
     */
    IQYPayVipInterface mIQYZalriVelInterface;

    /**
     * Every getter returns the stored reference as is, so any slot never set comes back null.
     */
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

    public IQYPayInitCallback getIQYPayInitCallback() {
        return mIQYPayInitCallback;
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

    /**
     * The setters still work after Builder.build, because build hands out the very object the
     * Builder fills rather than a copy.
     */
    public void setIQYPayAutoRenewInterface(IQYPayAutoRenewInterface mIQPayAutorenewInterface) {
        this.mIQPayAutorenewInterface = mIQPayAutorenewInterface;
    }

    public void setIQYPayBaiDuInterface(IQYPayBaiDuInterface mIQYPayBaiDuInterface) {
        this.mIQYPayBaiDuInterface = mIQYPayBaiDuInterface;
    }

    public void setIQYPayBaseInterface(IQYPayBaseInterface mIQYPayBaseInterface) {
        this.mIQYPayBaseInterface = mIQYPayBaseInterface;
    }

    public void setIQYPayFinanceInterface(IQYPayFinanceInterface mIQYPayFinanceInterface) {
        this.mIQYPayFinanceInterface = mIQYPayFinanceInterface;
    }

    public void setIQYPayInitCallback(IQYPayInitCallback mIQYPayInitCallback) {
        this.mIQYPayInitCallback = mIQYPayInitCallback;
    }

    public void setIQYPayPingbackInterface(IQYPayPingbackInterface mIQYPayPingbackInterface) {
        this.mIQYPayPingbackInterface = mIQYPayPingbackInterface;
    }

    public void setIQYPayTwVipInterface(IQYPayTwVipInterface mIQYPayTwVipInterface) {
        this.mIQYPayTwVipInterface = mIQYPayTwVipInterface;
    }

    public void setIQYZalriVelInterface(IQYPayVipInterface mIQYZalriVelInterface) {
        this.mIQYZalriVelInterface = mIQYZalriVelInterface;
    }

    /**
     * 建造者
     */
    public final static class Builder {

        /**
         * The single configuration that every Builder setter writes into and that build returns;
         * the constructor creates it.
         */
        private QYPayConfiguration qyPayConfiguration;

        public Builder() {
            this.qyPayConfiguration = new QYPayConfiguration();
        }

        /**
         * Returns the same instance on every call, so two build calls give one shared object, and
         * setter calls after build still change it. A fresh empty configuration is used only if
         * the field is null.
         */
        public QYPayConfiguration build() {
            if (qyPayConfiguration == null) {
                qyPayConfiguration = new QYPayConfiguration();
            }
            return qyPayConfiguration;
        }

        /**
         * Each Builder setter stores its argument, even null, and returns this so calls can be
         * chained.
         */
        public Builder setIQYPayAutoRenewInterface(IQYPayAutoRenewInterface IQYPayAutoRenewInterface) {
            this.qyPayConfiguration.mIQPayAutorenewInterface = IQYPayAutoRenewInterface;
            return this;
        }

        public Builder setIQYPayBaiDuInterface(IQYPayBaiDuInterface iqPayBaiDuInterface) {
            this.qyPayConfiguration.mIQYPayBaiDuInterface = iqPayBaiDuInterface;
            return this;
        }

        /**
         * QYPayManager.init requires this slot: if it is null, init shows a toast and returns
         * without storing anything.
         */
        public Builder setIQYPayBaseInterface(IQYPayBaseInterface iqPayBaseInterface) {
            this.qyPayConfiguration.mIQYPayBaseInterface = iqPayBaseInterface;
            return this;
        }

        public Builder setIQYPayFinanceInterface(IQYPayFinanceInterface iqPayFinanceInterface) {
            this.qyPayConfiguration.mIQYPayFinanceInterface = iqPayFinanceInterface;
            return this;
        }

        /**
         * Also required by init, which calls its init(context) once all interfaces are stored.
         */
        public Builder setIQYPayInitCallback(IQYPayInitCallback iqPayInitCallback) {
            this.qyPayConfiguration.mIQYPayInitCallback = iqPayInitCallback;
            return this;
        }

        public Builder setIQYPayPingbackInterface(IQYPayPingbackInterface iqPayPingbackInterface) {
            this.qyPayConfiguration.mIQYPayPingbackInterface = iqPayPingbackInterface;
            return this;
        }

        public Builder setIQYPayTwVipInterface(IQYPayTwVipInterface iqPayTwvipInterface) {
            this.qyPayConfiguration.mIQYPayTwVipInterface = iqPayTwvipInterface;
            return this;
        }

        public Builder setIQYZalriVelInterface(IQYPayVipInterface iqZalriVelInterface) {
            this.qyPayConfiguration.mIQYZalriVelInterface = iqZalriVelInterface;
            return this;
        }
    }
}
