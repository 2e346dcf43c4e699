package security;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** The battery state as the last battery broadcast tells it. */
public class BatteryUtil {

    private BatteryUtil() {
    }

    public static Intent getBatteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The voltage in units of 10 mV, e.g. "420.0" for 4200 mV; "" when unknown. */
    public static String getVoltageCode(Context context) {
        Intent intent = getBatteryIntent(context);
        if (intent == null) {
            return "";
        }
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        return voltage < 0 ? "" : String.valueOf(voltage / 10f);
    }
}
