/*
 * Receives download status intents on the IntentService worker thread, one at a time, and passes
 * the attached download object to the controller for its type. Type 4 goes to
 * AppDownloadController as a status change and type 3 to UpgradeController as a finished APK
 * download. Other types, and payloads that are not FileDownloadObject, are dropped.
 */
package org.velreren.speaker.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import app.upgrade.AppDownloadController;
import app.upgrade.UpgradeController;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadNotificationService extends IntentService {
    private String TAG = "FileDownloadNotificationService";

    public FileDownloadNotificationService() {
        super(FileDownloadNotificationService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.i(this.TAG, "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DebugLog.i(this.TAG, "onHandleIntent");
        if (intent != null) {
            Parcelable parcelable;
            try {
                // Reading the extra can throw while unparcelling. When DebugLog reports debug mode
                // the exception is rethrown; otherwise it is printed and handling continues as if
                // no payload were attached.
                parcelable = intent.getParcelableExtra("INTENT_KEY_FOR_FILE_DOWNLOAD_STATUS");
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
                parcelable = null;
            }
            if (parcelable instanceof FileDownloadObject) {
                FileDownloadObject fileDownloadObject = (FileDownloadObject) parcelable;
                if (fileDownloadObject.getDownloadConfig().type == 4) {
                    AppDownloadController.getInstance().onStatusChanged(this, fileDownloadObject);
                } else if (fileDownloadObject.getDownloadConfig().type == 3) {
                    UpgradeController.getInstance().onApkDownloadFinished(this, fileDownloadObject);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs; the base class queues the intent for onHandleIntent.
        DebugLog.i(this.TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
