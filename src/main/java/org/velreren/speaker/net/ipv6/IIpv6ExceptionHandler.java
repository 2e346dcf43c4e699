package org.velreren.speaker.net.ipv6;

/**
 * Callback for reporting IPv6 failures; module and type are passed through unchanged as report
 * tags.
 */
public interface IIpv6ExceptionHandler {

    /**
     * 处理请求中的异常
     *
     * @param message 异常信息
     * @param t 异常对象
     * @param module 模块标识
     * @param type 上报分类型
     */
    void handle(String message, Throwable t, String module, String type);
}
