package com.velreren.baselib.immersion;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.core.content.ContextCompat;

import app.statusbar.StatusBarUtils;
import app.statusbar.WindowFlag;

/**
 * Status and navigation bar setup of one activity: colours, icon tint, hiding and full screen.
 * with(activity) returns the activity's own instance; the settings take effect on init().
 */
public class ImmersionBar {

    private static final Map<Activity, ImmersionBar> sBars = new WeakHashMap<>();
    private static boolean sCallbacksRegistered;

    private static final Application.ActivityLifecycleCallbacks sCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) {
                    synchronized (ImmersionBar.class) {
                        sBars.remove(a);
                    }
                }
            };

    private final Activity mActivity;
    private boolean mDarkFont;
    private boolean mDarkNavigationIcon;
    private boolean mFullScreen;
    private WindowFlag mBarHide = WindowFlag.FLAG_SHOW_BAR;
    private int mStatusBarColorRes;
    private int mTitleBarId;
    private boolean mTitleBarPadded;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static synchronized ImmersionBar with(Activity activity) {
        if (!sCallbacksRegistered && activity != null && activity.getApplication() != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(sCallbacks);
            sCallbacksRegistered = true;
        }
        ImmersionBar bar = sBars.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            sBars.put(activity, bar);
        }
        return bar;
    }

    /** Dark status bar icons and text (for light bars). */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        mDarkFont = dark;
        return this;
    }

    /** Dark icons; {@code statusAlpha} is kept for devices that can't tint icons (unused here). */
    public ImmersionBar statusBarDarkFont(boolean dark, int statusAlpha) {
        return statusBarDarkFont(dark);
    }

    public ImmersionBar navigationBarDarkIcon(boolean dark) {
        mDarkNavigationIcon = dark;
        return this;
    }

    /** Lets the content start below the status bar (applied at once). */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        View content = content();
        if (content != null) {
            content.setFitsSystemWindows(fits);
            content.requestApplyInsets();
        }
        return this;
    }

    /** Lays the content out under both bars. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public ImmersionBar hideBar(WindowFlag flag) {
        mBarHide = flag == null ? WindowFlag.FLAG_SHOW_BAR : flag;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColorRes = colorRes;
        return this;
    }

    /** A title view that gets the status bar's height as extra top padding. */
    public ImmersionBar titleBar(int viewId) {
        mTitleBarId = viewId;
        return this;
    }

    private View content() {
        if (mActivity == null || mActivity.getWindow() == null) {
            return null;
        }
        ViewGroup root = mActivity.findViewById(android.R.id.content);
        return root != null && root.getChildCount() > 0 ? root.getChildAt(0) : null;
    }

    public void init() {
        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        Window window = mActivity.getWindow();
        if (mStatusBarColorRes != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(mActivity, mStatusBarColorRes));
        }
        StatusBarUtils.setDarkIcon(mActivity, mDarkFont);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        int hide = 0;
        switch (mBarHide) {
            case FLAG_HIDE_STATUS_BAR:
                hide = View.SYSTEM_UI_FLAG_FULLSCREEN;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            case FLAG_HIDE_BAR:
                hide = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            default:
                flags &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                break;
        }
        if (hide != 0) {
            flags |= hide | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = mDarkNavigationIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (mTitleBarId != 0 && !mTitleBarPadded) {
            View title = mActivity.findViewById(mTitleBarId);
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (title != null && id > 0) {
                int height = mActivity.getResources().getDimensionPixelSize(id);
                title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + height,
                        title.getPaddingRight(), title.getPaddingBottom());
                mTitleBarPadded = true;
            }
        }
    }

    public void apply() {
        init();
    }

    /** Forgets the settings, so the next init() shows the bars normally. */
    public void reset() {
        mDarkFont = false;
        mDarkNavigationIcon = false;
        mFullScreen = false;
        mBarHide = WindowFlag.FLAG_SHOW_BAR;
        mStatusBarColorRes = 0;
    }

    /** Drops this activity's instance. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            sBars.remove(mActivity);
        }
    }

    public void release() {
        destroy();
    }
}
