package com.iqiyi.passportsdk;

public class PassportApiHolder {
    private static final PassportApiHolder INSTANCE = new PassportApiHolder();

    public static PassportApiHolder getInstance() {
        return INSTANCE;
    }
}
