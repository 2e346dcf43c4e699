/*
 * Exposes one public, non-final static string that any code can read or overwrite at runtime.
 */
package com.velreren.crashreporter;

/**
 * 存放打包时间戳
 */
public class BuildInfo {
    public static String BUILD_TIMESTAMP = "20190424";
}
