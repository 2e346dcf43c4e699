package com.iqiyi.passportsdk.login;

/**
 * The login flow under its short name: a() is the flow, m0 registers the listener of its login
 * success.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public void m0(OnLoginSuccessListener listener) {
        LoginFlow.get().setOnLoginSuccessListener(listener);
    }
}
