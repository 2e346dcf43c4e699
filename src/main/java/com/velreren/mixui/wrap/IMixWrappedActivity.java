package com.velreren.mixui.wrap;

import android.app.Activity;

/**
 * An activity that can run wrapped in the split-screen panel of another (container) activity.
 */
public interface IMixWrappedActivity {

    /** Whether it runs wrapped in a container now. */
    boolean isWrapped();

    /** The activity whose panel shows it (itself when not wrapped). */
    Activity getContainerActivity();

    /** Whether the web navigation bar hides its back button while it is shown. */
    boolean disableBackBtn();
}
