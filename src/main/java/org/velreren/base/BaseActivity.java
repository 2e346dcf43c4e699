/*
 * Base activity that keeps the last seen screen type, orientation and window size and reacts only
 * when one of them changes. onConfigurationChanged and onResume refresh stale window info through
 * ScreenUtils2 and pass it to onConfigOrWindowChange. That method stores the new values, runs the
 * onWindowSizeChanged hook for subclasses, then notifies the dispatcher's primary listeners. With
 * screen adaptation off, configuration changes go straight to the secondary listeners with an
 * UNKNOWN type. It also wraps inset padding and status bar helpers.
 */
package org.velreren.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import adaptation.ScreenAdaptation;
import app.ui.insets.EdgeInsetsHelper;
import app.ui.insets.InsetsType;

import com.velreren.baselib.immersion.ImmersionHelper;

import screen.ConfigChangeListener;
import screen.ScreenOrientation;
import screen.ScreenType;
import screen.ScreenUtils2;

/**
 * It implements following functions:
 * <li>screen type and orientation change monitor</li>
 * <li>window size change monitor</li>
 */
public class BaseActivity extends FragmentActivity implements ConfigChangeListener {

    /**
     * Last reported values. They start as UNKNOWN and -1, so a first report with a known type, a
     * known orientation or any other size counts as a change.
     */
    private ScreenType screenType = ScreenType.UNKNOWN;
    private ScreenOrientation orientation = ScreenOrientation.UNKNOWN;
    private int lastSize = -1;

    public void addNavigationBar(View view) {
        EdgeInsetsHelper.applyInsetsPadding(view, InsetsType.NAVIGATION_BAR);
    }

    /**
     * statusBar: prevent other view cover the status bar
     */
    public void addStatusBar(int colorRes) {
        ImmersionHelper.with(this).statusBarColor(colorRes).fitsSystemWindows(true).init();
    }

    /**
     * 应用窗口边衬
     *
     * @param view view
     * @param insetsType 边衬类型
     */
    public void applyWindowInsets(View view, InsetsType insetsType) {
        EdgeInsetsHelper.applyInsetsPadding(view, insetsType);
    }

    public void applyWindowInsetsWithTitleBar(View view) {
        EdgeInsetsHelper.applyStatusBarPadding(view);
    }

    /**
     * 手动触发窗口大小变化回调
     */
    protected void manualWindowSizeChanged() {
        // Calls the hook directly with current values, skipping the change check, the stored state
        // and the listeners; nothing happens when adaptation is off.
        if (ScreenAdaptation.isEnabled(this)) {
            onWindowSizeChanged(ScreenUtils2.getConfiguration(), ScreenUtils2.getScreenType());
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigOrWindowChange(Configuration newConfig, ScreenType newType) {
        if (!ScreenAdaptation.isEnabled(this)) {
            return;
        }
        ScreenOrientation newOrientation = ScreenUtils2.getOrientation(newConfig);
        int newSize = ScreenUtils2.getWindowSize();
        // Fields are updated before the hook runs, so a nested call with the same values is
        // ignored; subclasses see the change before primary listeners do.
        if (screenType != newType || orientation != newOrientation || lastSize != newSize) {
            screenType = newType;
            orientation = newOrientation;
            lastSize = newSize;

            onWindowSizeChanged(newConfig, newType);

            ConfigChangeDispatcher.getInstance().notifyPrimaryListeners(newConfig, newType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (ScreenAdaptation.isEnabled(this)) {
            // Only stale window info triggers a refresh, and the refreshed configuration is used
            // in place of newConfig; super runs last in both branches.
            if (!ScreenUtils2.isWindowInfoUpToDate(this)) {
                ScreenUtils2.updateWindowInfo(this);
                onConfigOrWindowChange(ScreenUtils2.getConfiguration(), ScreenUtils2.getScreenType());
            }
        } else {
            ConfigChangeDispatcher.getInstance().notifySecondaryListeners(newConfig, ScreenType.UNKNOWN);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches window info that went stale while the activity was not resumed.
        if (ScreenAdaptation.isEnabled(this)
                && !ScreenUtils2.isWindowInfoUpToDate(this)) {
            ScreenUtils2.updateWindowInfo(this);
            onConfigOrWindowChange(ScreenUtils2.getConfiguration(), ScreenUtils2.getScreenType());
        }
    }

    protected void onWindowSizeChanged(Configuration newConfig, ScreenType newType) {

    }

    /**
     * statusBar: recover the status bar
     */
    public void removeStatusBar() {
        ImmersionHelper.with(this).reset();
    }
}
