package app.biz;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Reads the Wi-Fi scan results for the usage statistics; nothing is stored or sent from here.
 */
public class WifiScanBiz {

    private WifiScanBiz() {
    }

    public static void scanWifiInThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    List<ScanResult> results = wm == null ? null : wm.getScanResults();
                    DebugLog.log("WifiScanBiz", "wifi scan results: ", results == null ? 0 : results.size());
                } catch (SecurityException e) {
                    DebugLog.log("WifiScanBiz", "no permission to read wifi scans");
                }
            }
        }, "WifiScanBiz").start();
    }
}
