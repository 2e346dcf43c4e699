package com.velreren.video.speaker.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velreren.video.speaker.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.initlogin.SidProvider;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WelcomeActivityTest {

    @Test
    public void launcherShowsHomeOnceTheLicenceIsAgreed() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(activity.isMainPageShowing());

        View agree = null;
        String label = activity.getString(R.string.contract_agree);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = findText(WindowManagerGlobal.getInstance().getRootView(name), label);
            if (found != null) {
                agree = found;
            }
        }
        agree.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(activity.isMainPageShowing());
    }

    @Test
    public void aScreenPausedAgainAddsToTheSessionsTime() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        controller.pause();
        String sid = SidProvider.getInstance().getSid();
        long first = SharedPreferencesFactory.get(controller.get(), sid, 0L, "SESSION_USE_TIME_SP");

        controller.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        controller.pause();

        assertTrue(SharedPreferencesFactory.get(controller.get(), sid, 0L, "SESSION_USE_TIME_SP") > first);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
