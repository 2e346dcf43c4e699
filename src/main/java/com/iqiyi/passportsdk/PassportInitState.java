package com.iqiyi.passportsdk;

/**
 * Whether the passport SDK has been initialised in this process.
 */
public class PassportInitState {
    public static volatile boolean initialized;
}
