/*
 * Static entry points that move each appointment operation onto the IO executor and call the
 * manager singleton there, so callers such as the binder thread do not block on database or
 * network work.
 */
package com.norvabex.ads.widget;

import ads.executor.AdsExecutors;

import org.json.JSONObject;

import ads.tunnel.CupidLog;

public class AppointmentUtil {

    public static void appoint(String appointmentString) {
            AdsExecutors.getIoExecutor().execute(
                    () -> {
                        AppointmentManager.getInstance().appoint(appointmentString);
                    }
            );
    }

    public static void checkDownload(boolean forceCheck) {
        AdsExecutors.getIoExecutor().execute(
                () -> {
                    AppointmentManager.getInstance().checkDownload(forceCheck);
                }
        );
    }

    /**
     * Reads "apkName" from the JSON; a missing key gives an empty string, which the manager
     * ignores, and malformed JSON is logged.
     */
    public static void delete(String wifiInfoJson) {
            AdsExecutors.getIoExecutor().execute(
                    () -> {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiInfoJson);
                            String apkName = jsonObject.optString("apkName");
                            AppointmentManager.getInstance().delete(apkName);
                        } catch (Exception e) {
                            CupidLog.errorWithException("AppointmentUtil", e);
                        }
                    }
            );
    }
}
