/*
 * Starts a Wi-Fi scan through WifiScanBiz.scanWifiInThread when the Wi-Fi state changes, the
 * network state changes, or scan results become available; other actions are only logged.
 */
package tv.pps.bi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.biz.WifiScanBiz;

import utils.BiLogger;

public class NetworkChangeBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action must be non-null, because the equals calls below would throw
		// NullPointerException on null.
		String action = intent.getAction();
		BiLogger.logObject("NetworkChangeBroadcast", "action = " + action);
		
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			WifiScanBiz.scanWifiInThread(context);
		} 
	}
}
