/*
 * Reads a config entry by key and parses it as an int; any value that fails to parse, including a
 * missing one, gives 0.
 */
package playerconfig;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerConfigReader {
    public static int getInt(String value) {
        String param = PlayerConfig.getInstance().getValue(value);

        try {
            return Integer.valueOf(param);
        } catch (NumberFormatException e) {
            DebugLog.e("SVPlayErrorJumpUtils", e);
            return 0;
        }
    }
}
