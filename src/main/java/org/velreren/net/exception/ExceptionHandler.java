/*
 * Handles exceptions from the network layer in a single place. When the static crashMode flag is
 * set, it logs the request URL and the response's length and text, then rethrows the exception
 * wrapped in a RuntimeException whose message is the URL. Otherwise the exception is swallowed,
 * and its stack trace is printed only when NetDebugConfig debugging is on.
 */
package org.velreren.net.exception;

import org.velreren.net.Request;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.adapter.NetworkResponse;

/**
 * 网络组件异常集中处理类
 */
public class ExceptionHandler {

    /**
     * Public and mutable, so any caller can switch every later handleException call to throwing.
     */
    public static boolean crashMode = false;

    public static void handleException(Request request,NetworkResponse response, Exception exception){
            if (crashMode) {
                StringBuilder crashInfo = new StringBuilder();
                crashInfo.append("Meeting Exception, crash only under debug mode.");
                if (request != null) {
                    crashInfo.append("\n");
                    crashInfo.append("url = ");
                    crashInfo.append(request.getUrl());
                }
                if (response != null) {
                    crashInfo.append("\n");
                    crashInfo.append("content length = ");
                    crashInfo.append(response.contentLength);
                    if(response.stringContent != null) {
                        crashInfo.append("\n");
                        crashInfo.append("content = ");
                        crashInfo.append(response.stringContent);
                    }
                }
                NetDebugConfig.log(crashInfo.toString());
                // The rethrown exception keeps the original as its cause. With no request, the
                // message is an empty string.
                throw new RuntimeException(request == null? "":request.getUrl(),exception);
            } else {
                if (NetDebugConfig.debugEnabled) {
                    exception.printStackTrace();
                }
            }
    }
}
