/*
 * Sends the webview_qos quality pingbacks for a page load as a PingbackRecord moves through its
 * phases. The forward path is START to LOAD to REQUEST, then SUCCESS or FAILED. Each report method
 * checks the current phase, advances it, stamps the elapsed time and sends, so a call out of order
 * is silently ignored. reportExit closes an unfinished record with an exit phase tied to where it
 * stopped, and reportCurrent resends without changing anything. Nothing is sent for a null record
 * or while WebConfig.isDisabled() is true. Exceptions are printed, never thrown to the caller.
 */
package app.qos;

import com.velreren.baselib.utils.StringUtils2;

import logging.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;

import pingback.PingbackBuilder;
import config.WebConfig;

public class PingbackQosHelper {

    /**
     * 首个页面标记，默认为true，创建第一条记录后置为false
     */
    public static boolean enabled = true;
	
	/**
     * 上报退出信息
     */
    public static void reportExit(PingbackRecord record) {
        try {
            // Once a record has ended in SUCCESS, FAILED or any exit phase, no exit report is
            // sent, so a record sends at most one exit.
            if (record == null
                    || record.getPhase() == QosPhase.SUCCESS
                    || record.getPhase() == QosPhase.FAILED
                    || record.getPhase().isExit()) { // 当出现success,failed,exit时不再上报退出
                return;
            }
            if (WebConfig.isDisabled()) {
                return;
            }
            // 增加EXIT类型区分各个阶段
            if (record.getPhase() == QosPhase.START) {
                // Maps the phase reached to its exit variant; for example, REQUEST becomes
                // EXIT_FROM_REQUEST. Only START, LOAD and REQUEST get past the check above, so
                // every case is covered.
                record.setPhase(QosPhase.EXIT_FROM_START);
            } else if (record.getPhase() == QosPhase.LOAD) {
                record.setPhase(QosPhase.EXIT_FROM_LOAD);
            } else if (record.getPhase() == QosPhase.REQUEST) {
                record.setPhase(QosPhase.EXIT_FROM_REQUEST);
            }
            // phaseTime becomes the time since the previous report. An exit after the load report
            // therefore measures only the time spent since that report.
            record.updateTime(System.currentTimeMillis());
            PingbackParams p = record.toPingbackParams();
            // The map is built from the record's current values, so the pingback carries the phase
            // that was just set.
            PingbackBuilder.create("webview_qos", p.toMap(), 0L)
                .setGuaranteed(true).send();
            Logger2.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType() + " " + record.getPhase().code + " " + record.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

    }

    /**
     * 上报错误信息
     */
    public static void reportFailed(PingbackRecord record) {
        try {
            // Failure is accepted only from REQUEST. A record that has already succeeded, failed
            // or exited is left as it is.
            if (record == null || record.getPhase() != QosPhase.REQUEST) {
                return;
            }
            if (WebConfig.isDisabled()) {
                return;
            }
            record.setPhase(QosPhase.FAILED);
            record.updateTime(System.currentTimeMillis());
            PingbackParams p = record.toPingbackParams();
            PingbackBuilder.create("webview_qos", p.toMap(), 0L)
                .setGuaranteed(true).send();
            Logger2.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType() + " " + record.getPhase().code + " " + record.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 上报加载信息
     */
    public static void reportLoad(PingbackRecord record) {
        try {
            // Only a record still in START moves to LOAD, so a repeated call sends nothing.
            if (record == null || record.getPhase() != QosPhase.START) {
                return;
            }
            if (WebConfig.isDisabled()) {
                return;
            }
            record.setPhase(QosPhase.LOAD);
            record.updateTime(System.currentTimeMillis());
            PingbackParams p = record.toPingbackParams();
            PingbackBuilder.create("webview_qos", p.toMap(), 0L)
                .setGuaranteed(true).send();
            Logger2.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType() + " " + record.getPhase().code + " " + record.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 上报和服务器交互信息
     */
    public static void reportRequest(PingbackRecord record) {
        try {
            // REQUEST can follow only LOAD.
            if (record == null || record.getPhase() != QosPhase.LOAD) {
                return;
            }
            if (WebConfig.isDisabled()) {
                return;
            }
            record.setPhase(QosPhase.REQUEST);
            record.updateTime(System.currentTimeMillis());
            PingbackParams p = record.toPingbackParams();
            PingbackBuilder.create("webview_qos", p.toMap(), 0L)
                .setGuaranteed(true).send();
            Logger2.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType() + " " + record.getPhase().code + " " + record.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 按当前阶段上报，不改变阶段和时间
     */
    public static void reportCurrent(PingbackRecord record) {
        try {
            if (record == null) {
                return;
            }
            if (WebConfig.isDisabled()) {
                return;
            }
            // updateTime is not called here, so phaseTime and allTime are those from the last
            // report.
            PingbackParams p = record.toPingbackParams();
            PingbackBuilder.create("webview_qos", p.toMap(), 0L)
                .setGuaranteed(true).send();
            Logger2.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType() + " " + record.getPhase().code + " " + record.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 上报成功信息
     */
    public static void reportSuccess(PingbackRecord record) {
        try {
            if (record == null || record.getPhase() != QosPhase.REQUEST) { // success必须在request期间才可调用
                return;
            }
            if (WebConfig.isDisabled()) {
                return;
            }
            record.setPhase(QosPhase.SUCCESS);
            record.updateTime(System.currentTimeMillis());
            PingbackParams p = record.toPingbackParams();
            PingbackBuilder.create("webview_qos", p.toMap(), 0L)
                .setGuaranteed(true).send();
            Logger2.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType() + " " + record.getPhase().code + " " + record.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }


    /**
     * 移除url中的请求参数
     */
    public static String stripQuery(String url) {
        // Cuts at the last question mark; for example, a/b?x=1 gives a/b. A URL with no ?, or
        // whose only ? is its first character, comes back unchanged.
        if (StringUtils2.isNotEmpty(url)) {
            int end = url.lastIndexOf('?');
            if (end > 0) {
                return url.substring(0, end);
            }
        }
        return url;
    }
}
