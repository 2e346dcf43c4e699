/*
 * Turns each launch intent into either a PointsInsufficientDialog or an immediate finish. onCreate
 * and onNewIntent both copy the same extras into fields through readIntentExtras and then call
 * startMarket. startMarket shows a new dialog only when type is "1" and closes the activity
 * otherwise. The dialog reference is kept so that onDestroy can dismiss it.
 */
package com.iqiyi.vipmarket.activity;

import android.content.Intent;
import android.os.Bundle;

import vip.common.PointsInsufficientDialog;

import org.velreren.android.corejar.debug.DebugLog;

import app.base.AutoSizeActivity;
import vipmarketres.ResLayouts;

public class VipMarketActivity extends AutoSizeActivity {
    private String logTag = "VipMarketActivity===";
    private String type; //1,弹窗;其它,关闭
    private String param2;
    private String param3;
    private String param4;
    private String interfaceCode;
    private String tvId;
    private String sceneCode;
    private PointsInsufficientDialog marketManager;

    /**
     * Every field is overwritten, so an extra that is missing from a later intent resets that
     * field to null instead of keeping the earlier value.
     */
    private void readIntentExtras(Intent intent) {
        type = intent.getStringExtra("type");
        param2 = intent.getStringExtra("s2");
        param3 = intent.getStringExtra("s3");
        param4 = intent.getStringExtra("s4");
        interfaceCode = intent.getStringExtra("interfacecode");
        tvId = intent.getStringExtra("tvid");
        sceneCode = intent.getStringExtra("scenecode");
    }

    public void startMarket() {
        // The literal is on the left, so a null type also takes the finish branch; for example,
        // type "2" and an absent type both close the activity.
        if ("1".equals(type)) {
            // Each call creates a fresh dialog and replaces the reference that onDestroy later
            // uses.
            marketManager = new PointsInsufficientDialog();
            marketManager.show(this, interfaceCode, param2, param3, param4, tvId, sceneCode);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activityVipMarket);
        Intent intent = getIntent();
        // Without an intent there are no extras to act on, so the activity closes before it reads
        // any.
        if (intent == null) {
            finish();
            return;
        }
        readIntentExtras(intent);
        startMarket();
        DebugLog.i(logTag, "onCreate  ==== " + hashCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i(logTag, "onDestroy  ==== " + hashCode());
        // The dialog exists only if startMarket took the type "1" branch.
        if (marketManager != null) {
            marketManager.dismissDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        // An intent delivered to the running instance follows the same read-then-start path as
        // onCreate and replaces the stored extras.
        readIntentExtras(intent);
        startMarket();
    }
}
