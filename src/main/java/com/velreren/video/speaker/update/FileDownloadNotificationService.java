/*
 * Receives download-status intents and routes the FileDownloadObject inside them by its config
 * type. Type 4 goes to APPDownloadController and type 3 goes to UpgradeController, which is also
 * the type UpgradeController sets on its own upgrade tasks. Other types and non-matching extras
 * are ignored. IntentService runs onHandleIntent off the main thread, one intent at a time.
 */
package com.velreren.video.speaker.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadNotificationService extends IntentService {
    public FileDownloadNotificationService() {
        super(FileDownloadNotificationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        Parcelable parcelable = null;

        try {
            parcelable = intent.getParcelableExtra("INTENT_KEY_FOR_FILE_DOWNLOAD_STATUS");
        } catch (Exception e) {
            // Debug builds rethrow so a bad extra fails loudly. Other builds log it and continue
            // with a null parcelable, which the instanceof check then skips.
            if (DebugLog.isDebug()) {
                // 只有在debug模式下才抛出异常
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        if (parcelable instanceof FileDownloadObject) {
            FileDownloadObject item = (FileDownloadObject) parcelable;
            if (item.getDownloadConfig().type == 4) {// APP下载类型
                APPDownloadController.getInstance().onUserOperate(this, item);
            } else if (item.getDownloadConfig().type == 3) {// 升级下载类型
                UpgradeController.getInstance().onUserOperate(this, item);
            }
        }
    }


}
