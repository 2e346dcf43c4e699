/*
 * Screen with a back button and a feedback fragment, reporting "feedback" as its page name. On one
 * build channel it also registers a back delegate with the directive SDK while it is resumed.
 * onStart and onStop send counts through the pingback collector. The static helper opens the web
 * feedback activity rather than this one.
 */
package com.velreren.video.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.velreren.video.feedback.FeedbackWebActivity;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.LargeScreenAdapterActivity;

import app.childmode.BackDelegate;
import org.velreren.speaker.util.BuildConfigUtils;
import feedback2.FeedbackFragment;
import app.stats2.PingbackCollector;

public class FeedBackActivity extends LargeScreenAdapterActivity {

    /**
     * Created in onCreate only when the channel check passes, and used only under that same check.
     */
    private BackDelegate directiveListener;

    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, new FeedbackFragment());
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of losing it on restore.
        ft.commitAllowingStateLoss();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_layout);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        showFragment();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            directiveListener = new BackDelegate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            // Registered in onResume and unregistered in onPause, so the listener stays attached
            // only while this screen is in front.
            ZentaFenSdk.getInstance(this).registerDirectiveListener(directiveListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(directiveListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PingbackCollector.sendCounts(10, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PingbackCollector.sendCounts(10, 2);
    }

    public static void startFeedbackActivity(Activity activity) {
        // Starts FeedbackWebActivity with no extras.
        Intent intent = new Intent(activity,FeedbackWebActivity.class);
        activity.startActivity(intent);
        Bundle bundle = new Bundle();
        bundle.putString("feedback_id", "1163c223-aab8-46bd-905c-474457990c3d");
        bundle.putString("feedback_content", "播放问题测试一下");
        bundle.putString("feedback_contact","");
    }
}
