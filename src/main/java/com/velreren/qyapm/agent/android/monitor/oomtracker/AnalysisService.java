/*
 * An IntentService that takes an hprof heap dump path and picks what to do with it on its worker
 * thread. A dump whose process has a leak file goes to leak-path analysis. Otherwise, on Wi-Fi and
 * in a random 21% of cases, it is zipped and uploaded, and in all other cases it is analysed
 * in-process by OOMAnalysis. When the service is destroyed it ends the whole process.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.monitor.oomtracker.leakpath.LeakPathTask;
import com.velreren.qyapm.agent.android.monitor.oomtracker.upload.ZipAndUploadTask;

import java.io.File;
import java.util.Random;

public class AnalysisService extends IntentService {

    private static final String ACTION_ANALYSIS = "start_analysis_task";
    private static final String HPROF_PATH_PARAM = "hprof_path";


    public AnalysisService() {
        super("AnalysisService");
    }


    private boolean isWifiNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QyApm.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null with no active network, which counts as not Wi-Fi.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldUpload() {
        // nextInt(100) yields 0 to 99, and values 0 to 20 pass, so 21 of every 100 draws upload.
        int ram = new Random().nextInt(100);
        return ram <= 20;
    }

    /**
     * Entry point for callers; the path travels as an intent extra and is read back in
     * onHandleIntent.
     */
    public static void startActionAnalysis(Context context, String hprofPath) {
        Intent intent = new Intent(context, AnalysisService.class);
        intent.setAction(ACTION_ANALYSIS);
        intent.putExtra(HPROF_PATH_PARAM, hprofPath);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("service 结束");
        // IntentService stops itself after its queue drains, so this exit runs after the last
        // queued dump is handled and ends the process hosting the service.
        System.exit(0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_ANALYSIS.equals(action)) {
                final String hprofPath = intent.getStringExtra(HPROF_PATH_PARAM);

                File file = new File(hprofPath);
                // A dump that is already gone is skipped silently.
                if (!file.exists()) {
                    return;
                }
                // Process name and related metadata are parsed from the dump's file name and used
                // by every branch below.
                HprofNameInfo hprofNameInfo = HprofNameInfo.getProcessNameFromFileName(file.getName());

                if (Utils.invokeLeakCanaryMethodExistLeakFile(this, hprofNameInfo.processName)) {
                    Logger.d("leak");
                    new LeakPathTask(this, file, hprofNameInfo).start();
                } else {
                    if (isWifiNetwork() && shouldUpload()) {
                        Logger.d("upload");
                        // The upload branch hands over the dump's parent directory rather than the
                        // single file.
                        new ZipAndUploadTask(file.getParentFile(), hprofNameInfo).start();
                    } else {
                        Logger.d("bigmem");
                        new OOMAnalysis(file, hprofNameInfo).start();
                    }
                }
            }
        }
    }

}
