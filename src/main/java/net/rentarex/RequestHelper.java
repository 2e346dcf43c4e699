/*
 * Holds a single static method that does nothing when called.
 */
package net.rentarex;

/**
 * 请求辅助类
 */
public class RequestHelper {
    public static void doNothing() {
    }
}
