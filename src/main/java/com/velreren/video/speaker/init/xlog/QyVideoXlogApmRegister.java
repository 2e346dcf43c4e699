/*
 * register installs one listener on QyApm. Both of its callbacks fetch log lines from
 * QyXlogManager.getLogList at the requested level. The level-only callback passes a fixed extra
 * argument, and the two-argument callback passes on the caller's extra value.
 */
package com.velreren.video.speaker.init.xlog;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.xlog.QyXlogManager;

import java.util.ArrayList;

/**
 * 对接APM xlog上报相关接口
 */
public class QyVideoXlogApmRegister {
    public static void register() {
        QyApm.setApmXlogCommandListener(new QyApm.ApmXlogCommandListener() {
            @Override
            public ArrayList<String> handleXlogMessage(int level) {
                return QyXlogManager.getLogList(level, "");
            }

            @Override
            public ArrayList<String> handleXlogMessage(int level, String extra) {
                return QyXlogManager.getLogList(level, extra);
            }
        });
    }
}
