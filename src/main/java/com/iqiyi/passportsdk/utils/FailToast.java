package com.iqiyi.passportsdk.utils;

public class FailToast {
    private static final FailToast INSTANCE = new FailToast();

    public static FailToast getInstance() {
        return INSTANCE;
    }
}
