/*
 * Bridges LogReportUtils' Reporter interface to LogManager, routing debug messages, info messages
 * and business errors to the matching LogManager methods.
 */
package plugin.invoke;

import com.velreren.baselib.utils.LogReportUtils;

public class PluginLogAdapter implements LogReportUtils.Reporter {
    @Override
    public void debug(String msg) {
        LogManager.getInstance().debug(msg);
    }


    @Override
    public void info(String msg) {
        LogManager.getInstance().info(msg);
    }

    @Override
    public void reportBizError(Throwable throwable, String msg) {
        LogManager.getInstance().reportError(throwable, msg);
    }
}
