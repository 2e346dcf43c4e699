/*
 * Finds the MAC for a local IP by sending empty UDP datagrams to hosts 2 to 254 of its subnet,
 * which fills the kernel ARP table, and then reading that table on another thread. The callback
 * runs on a worker thread and receives null when the IP has no entry. getTvIp supplies the IP from
 * a key-value store.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.storage.KvStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class TvMacUtils {
	public interface MacCallback {
		void onResult(String macAddress);
	}

	/**
	 * Lines containing an all-zero MAC or "IP" (the header) are skipped. Column 0 is the IP and
	 * column 3 the MAC, and a repeated IP keeps its last MAC. An IOException is logged and the
	 * callback is not called.
	 */
	private static void getMacByIp(String ip, MacCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map mac = new HashMap();
					Process process = Runtime.getRuntime().exec("cat proc/net/arp");
					InputStream in = process.getInputStream();
					BufferedReader bf = new BufferedReader(new InputStreamReader(in));
					String line = "";
					while ((line = bf.readLine()) != null) {
						if (line.contains("00:00:00:00:00:00") || line.contains("IP")) {
							continue;
						} else {
							String[] macs = line.split("\\s+");
							mac.put(macs[0], macs[3]);
						}
					}
					callback.onResult((String) mac.get(ip));
				} catch (IOException e) {
					BiLogger.logDebug("TvMac",e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Returns "" when the key is missing or the store cannot be read.
	 */
	public static String getTvIp(Context context) {
		String ip = "";
		try {
			SharedPreferences preferences= KvStore.getPreferences("mmkv_dlanmodule");
			ip =preferences.getString("BI_TV_IP", "");
			BiLogger.logDebug("TvMac", "BI_TV_IP:" + ip);
		} catch (Throwable e) {
		}
		return ip;
	}

	public static void scanSubnet(String ip, MacCallback callback) {
		if (TextUtils.isEmpty(ip)) {
			return;
		}
		int lastIndexOf = ip.lastIndexOf(".");
		final String subnet = ip.substring(0, lastIndexOf + 1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramPacket dp = new DatagramPacket(new byte[0], 0, 0);
				try {
					DatagramSocket ds = new DatagramSocket();
					for (int i = 2; i < 255; i++) {
						dp.setAddress(InetAddress.getByName(subnet + i));
						ds.send(dp);
						// The sends use two sockets: the first is closed after address .124 and a
						// fresh one carries the rest.
						if (i == 124) {
							ds.close();
							ds = new DatagramSocket();
						}
					}
					ds.close();
					// The ARP lookup starts only after every send succeeds. Any exception is
					// logged and the callback is never invoked.
					getMacByIp(ip, callback);
				} catch (SocketException e) {
					BiLogger.logDebug("TvMac",e.getMessage());
				} catch (UnknownHostException e) {
					BiLogger.logDebug("TvMac",e.getMessage());
				} catch (IOException e) {
					BiLogger.logDebug("TvMac",e.getMessage());
				}
			}
		}).start();
    }
}
