/*
 * Forwards player error reports to QYExceptionReportUtils, always with the module set to "player".
 * The form that takes a float proportion builds a QYExceptionMessageBuilder inside a catch. The
 * catch rethrows when DebugLog.isDebug() is true and otherwise only prints the stack trace. The
 * three-argument form reports directly, with no catch.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

import org.velreren.android.bizexception.QYExceptionMessageBuilder;
import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;

public class PlayerBizExceptionAdapter implements IPlayerBizException {

    private static final String PLAYER = "player";
    private static final boolean REPORTABLE = true;

    @Override
    public void report(int level, float proportion, String tag, String description) {
        try {
            QYExceptionMessageBuilder messageBuilder = new QYExceptionMessageBuilder();
            messageBuilder
                    .setLevel(level)
                    .setModule(PLAYER)
                    .setTag(tag)
                    .setProportion((int) (proportion * 100), 100)
                    .setDesc(description);
            if (REPORTABLE) {
                QYExceptionReportUtils.report(messageBuilder);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void report(int level, String tag, String description) {
        QYExceptionReportUtils.report(level, PLAYER, tag, description, null);
    }
}
