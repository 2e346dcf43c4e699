package com.iqiyi.pay.finance.bean;

import android.content.Context;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the finance module: the action, and the page url to open from the context.
 */
public class FinanceExBean extends ModuleBean {
    public String url;
    public Context context;

    private FinanceExBean(int action) {
        this.mAction = action;
    }

    public static FinanceExBean obtain(int action) {
        return new FinanceExBean(action);
    }
}
