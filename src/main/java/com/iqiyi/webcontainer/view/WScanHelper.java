/*
 * Starts the scan route through ActivityRouter from the activity it holds, either as a plain start
 * or as a request for a result.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class WScanHelper {
    public static final String TAG = "ScanHelper";

    private Activity mActivity;

    /**
     * start Scan Activity for result need mActivity.
     */
    public WScanHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * start Scan Activity
     */
    public void startScanActivity() {
        // -1 means a plain start: it fails the requestCode > -1 test, so no START_FOR_RESULT
        // parameter is added.
        startScanActivityForResult(-1);
    }

    /**
     * start Scan Activity for result
     */
    public void startScanActivityForResult(int requestCode) {
        // Nothing is started when there is no activity.
        if (mActivity == null) {
            return;
        }
        QYIntent qyIntent = new QYIntent("iqiyi://router/scan");
        qyIntent.setRequestCode(requestCode);
        // For example, code 1 or 0 adds START_FOR_RESULT=true, but -1 does not.
        if (requestCode > -1) {
            qyIntent.withParams("START_FOR_RESULT", true);
        }
        ActivityRouter.getInstance().startForResult(mActivity, qyIntent, null);
    }
}
