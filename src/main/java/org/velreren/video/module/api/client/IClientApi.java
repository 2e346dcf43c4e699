package org.velreren.video.module.api.client;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * What the client application answers to the other modules.
 */
public interface IClientApi {
    void flushPingbackInfo();

    String getFkey();

    String getFoldStatus();

    boolean isMainActivityExist();

    boolean isWorkFragment(Fragment fragment);

    void onVerifyLibItemFailed();

    void pushJumpReturnHostSplash(Activity activity);

    void showNavigationBar();

    /** Whether the main activity is alive (created and not yet destroyed). */
    boolean isMainActivityRunning();
}
