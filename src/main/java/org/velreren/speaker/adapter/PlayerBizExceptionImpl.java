/*
 * Forwards player exception reports to QYExceptionReportUtils under module "player", with both
 * report paths gated by the REPORTABLE constant.
 */
package org.velreren.speaker.adapter;

import org.teldetix.video.adapter.sdk.PlayerBizExceptionAdapter;
import org.velreren.android.bizexception.QYExceptionMessageBuilder;
import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;

public class PlayerBizExceptionImpl extends  PlayerBizExceptionAdapter
{
    private static final boolean REPORTABLE = true;

    /**
     * Turns the proportion into a truncated rate out of 100: 0.25 gives 25/100 and 0.999 gives
     * 99/100. An exception is rethrown when debug logging is on and is only printed otherwise.
     */
    @Override
    public void report(int level, float proportion, String tag, String desc) {
        if (REPORTABLE) {
            try {
                QYExceptionMessageBuilder builder = new QYExceptionMessageBuilder();
                builder.setLevel(level).setModule("player").setTag(tag);
                builder.setProportion((int) (proportion *100), 100).setDesc(desc);
                QYExceptionReportUtils.report(builder);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Passes the level, tag and description straight through with null as the last argument. This
     * form has no try/catch.
     */
    @Override
    public  void report(int level, String tag, String desc) {
        if (REPORTABLE) {
            QYExceptionReportUtils.report(level, "player", tag, desc, null);
        }
    }
    
}
