/*
 * Holds one lazily created singleton that reads and writes a service filter string in shared
 * preferences under a single fixed key.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DownloadConfigHelper {
    
    private static final String KEY_SERVICE_FILTER_CAHNGE = "KEY_SERVICE_FILTER_CAHNGE";

    private static DownloadConfigHelper instance;

    private DownloadConfigHelper() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DownloadConfigHelper getInstance() {
        if (instance == null) {
            instance = new DownloadConfigHelper();
        }

        return instance;
    }

    public String getServiceFilter(Context context) {
        // Returns "nofilter" until setServiceFilter has stored a value.
        return SharedPreferencesFactory.get(context, KEY_SERVICE_FILTER_CAHNGE, "nofilter");
    }
    
    public void setServiceFilter(Context context, String serviceFilter){
        SharedPreferencesFactory.set(context, KEY_SERVICE_FILTER_CAHNGE, serviceFilter, "DownloadConfigHelper", true);
    }


}
