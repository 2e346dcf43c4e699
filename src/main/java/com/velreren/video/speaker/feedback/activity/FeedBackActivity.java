package com.velreren.video.speaker.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.LargeScreenAdapterActivity;

import platform.PlatformUtils;
import screen.ScreenItem;
import stats.PageStats;
import zentafen.ZentaFenImp;

import java.util.ArrayList;

/**
 * Feedback screen. It hosts FeedBackFragment in R.id.container and reports page start and stop to
 * PageStats.
 */
public class FeedBackActivity extends LargeScreenAdapterActivity {
    private ZentaFenImp mZentaFenImp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_layout);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // This runs on every onCreate, so a recreated activity also builds a new FeedBackFragment
        // for the container.
        jumpToFeedbackFragment();

        // mZentaFenImp exists only when the video bot is enabled. onResume and onPause check the
        // same flag, so they never touch it otherwise.
        if(PlatformUtils.isZentaFenEnabled()){
            mZentaFenImp = new ZentaFenImp(this);
        }
    }


    private void jumpToFeedbackFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, new FeedBackFragment());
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
    public ArrayList<ScreenItem> getCurrentData() {
        return null;
    }

    @Override
    public String[] getAleartData(String contentId) {
        return new String[0];
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop share the first argument 10 and differ only in the second: 1 here, 2 in
        // onStop. Keep the pair matched.
        PageStats.report(10,1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageStats.report(10,2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(PlatformUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mZentaFenImp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PlatformUtils.isZentaFenEnabled()) {
            // The directive listener is registered only while the activity is in the foreground.
            // onPause removes it again.
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mZentaFenImp);
        }
    }
}
