package com.iqiyi.passportsdk.utils;

public class FailToast {
    private static final FailToast INSTANCE = new FailToast();

    public static FailToast getInstance() {
        return INSTANCE;
    }

    /** Shows the failure text as a toast in the app's context. */
    public void show(String text) {
        app.dialog2.ToastHelper.showTextToast(org.velreren.context.QyContext.getAppContext(), text);
    }
}
