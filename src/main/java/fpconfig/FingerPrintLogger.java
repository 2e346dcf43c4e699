package fpconfig;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The fingerprint module's log, written to the app's debug log; debug follows the app's.
 */
public class FingerPrintLogger implements IFingerPrintDebugLog {

    @Override
    public void setDebug(boolean debug) {
        DebugLog.setIsDebug(debug);
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void log(String tag, Object... values) {
        DebugLog.i(tag, values);
    }
}
