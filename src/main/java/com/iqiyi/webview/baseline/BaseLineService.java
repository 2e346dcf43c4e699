package com.iqiyi.webview.baseline;

import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

/** Hands the web views the app's JavaScript bridges. */
public class BaseLineService {
    private static final Bridge BRIDGE = new Bridge();

    private BaseLineService() {
    }

    public static Bridge getBridge() {
        return BRIDGE;
    }

    public static class Bridge {
        /** A new common bridge for one web view. */
        public AbsCommonJsBridge getCommonBridge() {
            return new AbsCommonJsBridge() {
            };
        }
    }
}
