/*
 * Receives VIEW intents, both at creation and through onNewIntent, and acts on the command query
 * parameter of their URI. A back command finishes this activity and presses back on the top
 * activity shortly after. Any other command goes to VoiceReceiverDispather once LicenseManager
 * reports the license confirmed; otherwise the license popup is shown, and mLisenceCallback
 * dispatches when it reports back. The uri field is the state shared between realReceiveIntent and
 * that callback. Intents with no command or a different action just finish the activity.
 */
package com.velreren.video.speaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.voice.CurrentPageData;

import com.velreren.video.speaker.voice.VoiceReceiverDispather;

import callback.Callback2;

import java.util.ArrayList;

import license.popup.LicenseManager;

import org.velreren.speaker.activity.VoiceBaseActivity;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.speaker.util.StringUtils2;

import player.module.SpeakerLog;
import player.module.TimerUtil2;

public class VoiceReceiverActivity extends VoiceBaseActivity {
    private final String TAG = "VoiceReceiverActivity";

    private Handler mHandler = new Handler();
    /**
     * Last URI received. The license callback reads it at callback time, so a newer intent
     * arriving before confirmation replaces the URI that gets dispatched.
     */
    private Uri uri = null;

    @Override
    public void finish() {
        super.finish();
        Log.i(TAG, "finish hashCode: " + hashCode());
    }

    @Override
    public ArrayList<CurrentPageData> getCurrentData() {
        return null;
    }

    @Override
    public String[] getAleartData(String s) {
        return new String[0];
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TimerUtil2.instance.logLap("VoiceReceiverActivity onCreate");
        SpeakerLog.info(TAG, "onCreate");
        Log.i(TAG, "onCreate hashCode: " + hashCode());
        realReceiveIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SpeakerLog.info(TAG, "onNewIntent");
        realReceiveIntent(intent);
        super.onNewIntent(intent);
    }

    private void realReceiveIntent(Intent intent) {
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            uri = intent.getData();
            String command = uri.getQueryParameter("command");
            if (StringUtils2.isEmptyString(command)) {
                finish();
            } else {
                if (command.equals("back")) {
                    finish();
                    // The back press is posted 150 ms after finish and goes to whatever activity
                    // ActivityUtils reports on top at that moment. It is skipped if that activity
                    // is already finishing or destroyed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity currentActivity = ActivityUtils.getTopActivity();
                            if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                                ActivityUtils.getTopActivity().onBackPressed();
                            }
                        }
                    }, 150);
                } else {
                    Log.e(TAG, "onNewIntent, uri = " + uri);

                    if (LicenseManager.hasConfirmed()) {
                        VoiceReceiverDispather.INSTANCE.dispatherUri(uri, getApplicationContext());
                        finish();
                    } else {
                        LicenseManager.showLicense(this, mLisenceCallback);
                    }
                }
            }

        } else {
            finish();
            Log.e(TAG, "realReceiveIntent Action is null or invalidate!");
        }
    }

    /**
     * Dispatches the stored uri and finishes; the Boolean passed in is not examined.
     */
    private Callback2<Boolean> mLisenceCallback = new Callback2<Boolean>() {
        @Override
        public void onCallback(Boolean aBoolean) {
            VoiceReceiverDispather.INSTANCE.dispatherUri(uri, getApplicationContext());
            finish();
        }
    };


    @Override
    protected void onDestroy() {
        TimerUtil2.instance.logLap("VoiceReceiverActivity onDestory");
        super.onDestroy();
        Log.i(TAG, "onDestroy hashCode: " + hashCode());
    }

    @Override
    public boolean isSupportSensorOrientation() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While the license is unconfirmed and its popup is up, a configuration change dismisses
        // the popup and shows it again for this activity with the same callback, so confirmation
        // still dispatches.
        if (!LicenseManager.hasConfirmed()) {
            if (LicenseManager.isPopupShowing()) {
                LicenseManager.dismissPopup();
                LicenseManager.showLicense(this, mLisenceCallback);
            }
        }
    }
}
