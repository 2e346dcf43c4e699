/*
 * IntentService that replays plugin load records from PluginHistoryRecorder when it receives the
 * "action_launch_host_process" action. Intents are handled one at a time on the IntentService
 * worker thread. A record without a process id is put back into IpcServiceManager as is. A record
 * with a process id is put back, and its service restarted, only if a running process with that
 * pid has a name starting with the package plus ":plugin".
 */
package org.velreren.android.plugin.ipc;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import org.velreren.context.QyContext;
import plugin.model.PluginLog;

public class PluginIPCConnectionRestorationService extends IntentService {
    public PluginIPCConnectionRestorationService() {
        super(PluginIPCConnectionRestorationService.class.getName());
    }

    /**
     * Scans the running processes for one whose name has the plugin prefix and whose pid matches.
     * For example, pid 1234 running as "pkg:plugin1" gives true, while the same pid held by a
     * non-plugin process gives false. A null context, ActivityManager or process list gives false.
     */
    private boolean isProcessRunning(int processId) {
        Context context = QyContext.getAppContext();
        if (context != null) {
            PluginLog.logError("IPCConnectionRestoration",
              "try to check existence of process with pid " + processId);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
                String processNamePrefix = QyContext.getAppContext().getPackageName() + ":plugin";
                Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo next = it.next();
                    String pName = next.processName;
                    if (pName != null && pName.startsWith(processNamePrefix)) {
                        if (next.pid == processId) {
                            PluginLog.logError("IPCConnectionRestoration",
                              "process with pid " + processId + " exist");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals("action_launch_host_process")) {
            List<PluginHistoryRecorder.PluginRecord> loadRecordList =
                    PluginHistoryRecorder.getInstance().getRecordList();
            if (loadRecordList != null && loadRecordList.size() > 0) {
                for (int i = 0; i < loadRecordList.size(); i++) {
                    PluginHistoryRecorder.PluginRecord record = loadRecordList.get(i);
                    // Records that have a process id whose process is gone are skipped entirely.
                    if (record.processId > 0) {
                        if (isProcessRunning(record.processId)) {
                            IpcServiceManager.putRecordAsync(record);
                            IPCPlugNative.getInstance().startPluginService(getApplicationContext(), record.serviceName);
                        }
                    } else {
                        IpcServiceManager.putRecordAsync(record);
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super keeps IntentService's queueing to the worker thread; only the returned start mode
        // changes.
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }
}
