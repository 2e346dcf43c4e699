/*
 * Reads PAGE_ID from its intent on each resume, starts the matching screen, and then finishes
 * itself. Page 1 starts the scan screen through WScanHelper, as a request for a result when
 * START_FOR_RESULT is true. Page 2 opens the welcome route through the router, and any other id
 * simply closes the activity.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class WNotSupportMWJumpActivity extends Activity {
    private static final String TAG = "WNotSupportMWJumpActivity";

    public static final String PAGE_ID_KEY = "PAGE_ID";

    public static final int SCAN_PAGE_ID = 1;
    public static final int CATEGORY_MANAGER_PAGE_ID = 2; // 分类管理

    private WScanHelper mScanHelper;

    /**
     * Builds an explicit intent for the given class, adds the title only when it is non-empty, and
     * always adds the START_FOR_RESULT flag.
     */
    private void startActivity(Class cls, String title, boolean isCallResult) {
        Intent intent = new Intent(this, cls);
        if (title != null && !title.isEmpty()) {
            intent.putExtra("title", title);
        }
        intent.putExtra("START_FOR_RESULT", isCallResult);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing PAGE_ID defaults to 0, which matches neither page, so the activity just
            // finishes.
            int pageId = intent.getIntExtra(PAGE_ID_KEY, 0);
            String title = intent.getStringExtra("title");

            final boolean isCallResult = intent.getBooleanExtra("START_FOR_RESULT", false);

            if (pageId == SCAN_PAGE_ID) {
                // The helper is created lazily and reused across resumes.
                if (mScanHelper == null) {
                    mScanHelper = new WScanHelper(this);
                }
                if (isCallResult) {
                    // Passes SCAN_PAGE_ID, which is 1, as the request code.
                    mScanHelper.startScanActivityForResult(SCAN_PAGE_ID);
                } else {
                    mScanHelper.startScanActivity();
                }

            } else if (pageId == CATEGORY_MANAGER_PAGE_ID) {
                QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
                ActivityRouter.getInstance().start(this, qyIntent);
            }
        }
        // Runs whether or not a target was started.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
