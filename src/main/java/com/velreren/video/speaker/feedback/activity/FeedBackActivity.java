/*
 * Activity shown by toFeedBack with no extras. onCreate lays out the screen, makes the back button
 * finish the activity and swaps in a fresh FeedBackFragment. When the video bot is enabled, a
 * BackDelegate is created and stays registered with ZentaFenSdk only between onResume and onPause.
 * The get* overrides return fixed page values to LargeScreenAdapterActivity.
 */
package com.velreren.video.speaker.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.LargeScreenAdapterActivity;

import org.velreren.speaker.util.ScreenUtils;
import app.voice.CurrentPageData;
import app.stats2.PingbackCollector;
import app.childmode.BackDelegate;

import java.util.ArrayList;

/**
 * Feedback screen. It hosts FeedBackFragment in R.id.container and reports page start and stop to
 * PingbackCollector.
 */
public class FeedBackActivity extends LargeScreenAdapterActivity {
    private BackDelegate mZentaFenImp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_layout);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Runs on every onCreate, including recreation; replace drops whatever fragment was
        // restored into R.id.container and installs a new one.
        jumpToFeedbackFragment();

        // mZentaFenImp exists only when the video bot is enabled. onResume and onPause check the
        // same flag, so they never touch it otherwise.
        if(ScreenUtils.isZentaFenEnabled()){
            mZentaFenImp = new BackDelegate(this);
        }
    }


    private void jumpToFeedbackFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, new FeedBackFragment());
        // commit only schedules the transaction, so the fragment attaches after onCreate returns.
        ft.commit();
    }
    public static void toFeedBack(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    @Override
    public String getRpage() {
        return "feedback";
    }

    @Override
    public String getBstp() {
        return "0";
    }

    @Override
    public ArrayList<CurrentPageData> getCurrentData() {
        // Returns null rather than an empty list, so whatever reads this must handle null.
        return null;
    }

    @Override
    public String[] getAleartData(String contentId) {
        return new String[0];
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the count sent from onStop; only the second argument differs.
        PingbackCollector.sendCounts(10,1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PingbackCollector.sendCounts(10,2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mZentaFenImp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mZentaFenImp);
        }
    }
}
