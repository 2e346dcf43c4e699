/*
 * Runs when the error-code cache write finishes. A Long result other than -1 stores the owner's
 * timestamp under ERROR_CODES_LAST_TIMESTAMP, which InitLogin compares before it fetches again.
 */
package org.velreren.video.initlogin;

import task.BaseTask;
import org.velreren.basecore.utils.SharedPreferencesFactory;

class ConfigTimestampSaver implements BaseTask.TaskCallback {
    final ConfigResponseCallback owner;

    ConfigTimestampSaver(ConfigResponseCallback any) {
        owner = any;
    }

    @Override
    public void onResult(int code, Object data) {
        if (data instanceof Long && ((Long) data) != -1) {
            SharedPreferencesFactory.set(owner.context, "ERROR_CODES_LAST_TIMESTAMP", owner.timestamp);
        }
    }
}
