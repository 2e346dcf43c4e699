/*
 * Provides a lazily created shared instance whose isSingleUpdate always returns false and logs
 * that value under the "GpsInit" tag.
 */
package org.velreren.android.gps;

import org.velreren.android.corejar.debug.DebugLog;

public class GpsInitInterceptor {

	private static volatile GpsInitInterceptor instance;

	public static GpsInitInterceptor getInstance() {

		if (instance == null) {
			synchronized (GpsInitInterceptor.class) {
				instance = new GpsInitInterceptor();
			}
		}
		return instance;
	}
	
	public boolean isSingleUpdate(){
		boolean singleUpdate = false;
		DebugLog.log("GpsInit", "Non interceptor.singleUpdate:" + singleUpdate);
		return singleUpdate;
	}
}
