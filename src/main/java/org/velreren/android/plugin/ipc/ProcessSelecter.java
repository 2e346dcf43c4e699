/*
 * Maps plugin package names to host process names, and process names back to indices, for the
 * plugin library's process manager. selectProcess puts the listed packages in the main process,
 * one package in the downloader process, and every other non-empty name in plugin1.
 */
package org.velreren.android.plugin.ipc;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.velreren.pluginlibrary.component.processmgr.ProcessManager;

public class ProcessSelecter implements ProcessManager.IProcessSelector {
    public static final String PROXY_PROCESS0 = "com.velreren.video";
    public static final String PROXY_PROCESS1 = "com.velreren.video:plugin1";
    public static final String PROXY_PROCESS2 = "com.velreren.video:plugin2";
    public static final String PROXY_PROCESS3 = "com.velreren.video:downloader";
    /**
     * Lookups are exact string matches against the packages added once in the static block below.
     */
    public static final Set<String> mainProcessPlugins = new HashSet();

    static {
        mainProcessPlugins.add("com.velreren.module.voice");
        mainProcessPlugins.add("com.velreren.traffic");
        mainProcessPlugins.add("domain.qiyi.dementor");
        mainProcessPlugins.add("org.velreren.dynamic.card");
    }

    @Override
    public int getProcessIndex(String processName) {
        if (PROXY_PROCESS0.equals(processName)) {
            return 0;
        }
        if (PROXY_PROCESS1.equals(processName)) {
            return 1;
        }
        if (PROXY_PROCESS2.equals(processName)) {
            return 2;
        }
        if (PROXY_PROCESS3.equals(processName)) {
            return 3;
        }
        // Any unknown name, including null, gets index 1, the same index as PROXY_PROCESS1.
        return 1;
    }

    public String selectProcess(String packageName) {
        // A null or empty package name yields null rather than a process name.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (mainProcessPlugins.contains(packageName)) {
            return PROXY_PROCESS0;
        }
        if ("tv.pps.bi.biplugin".equals(packageName)) {
            return PROXY_PROCESS3;
        }
        return PROXY_PROCESS1;
    }
}
