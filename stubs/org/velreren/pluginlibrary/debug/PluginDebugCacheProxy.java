// Stand-in for the plug-in runtime's debug record (what the crash report shows about plug-ins): keeps the last plug-in list answer, the recent list request urls and download and install states in memory.
package org.velreren.pluginlibrary.debug;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class PluginDebugCacheProxy {
    private static final PluginDebugCacheProxy INSTANCE = new PluginDebugCacheProxy();
    private static final int MAX_ENTRIES = 10;

    private final LinkedList<String> requestUrls = new LinkedList<>();
    private final LinkedList<String> downloadStates = new LinkedList<>();
    private volatile String pluginList = "";

    private PluginDebugCacheProxy() {
    }

    public static PluginDebugCacheProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void savePluginRequestUrl(Context context, String url) {
        add(requestUrls, url);
    }

    public synchronized List<String> getPluginRequestUrl(Context context) {
        return new ArrayList<>(requestUrls);
    }

    /** The raw plug-in list answer (or the error of the last request). */
    public void savePluginList(Context context, String list) {
        pluginList = list == null ? "" : list;
    }

    public synchronized void savePluginDownloadState(Context context, String state) {
        add(downloadStates, state);
    }

    /** An install result (the plug-in's record as JSON, with the failure reason if any). */
    public synchronized void savePluginInstallState(Context context, String state) {
        add(downloadStates, state);
    }

    /** What is known about the plug-in: the download and install states that name it. */
    public synchronized String getPluginInfo(Context context, String packageName) {
        StringBuilder sb = new StringBuilder();
        for (String state : downloadStates) {
            if (packageName != null && state.contains(packageName)) {
                sb.append(state).append('\n');
            }
        }
        return sb.toString();
    }

    private static void add(LinkedList<String> list, String value) {
        if (value == null) {
            return;
        }
        list.addLast(value);
        while (list.size() > MAX_ENTRIES) {
            list.removeFirst();
        }
    }
}
