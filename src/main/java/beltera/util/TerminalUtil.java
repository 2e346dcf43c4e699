package beltera.util;

import android.content.Context;

public class TerminalUtil {

    public static String getTerminalInfo(Context context) {
        return DeviceInfo.getTerminalInfo(context);
    }
}
