package com.iqiyi.passportsdk;

/**
 * The initializer of this process, set by the app's PassportInit.
 */
public class PassportInitializerHolder {
    public static volatile PassportInitializer initializer;
}
