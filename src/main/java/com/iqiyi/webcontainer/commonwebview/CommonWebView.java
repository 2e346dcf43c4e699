package com.iqiyi.webcontainer.commonwebview;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

/**
 * The common web page: the web container, whose title bar can go under a see-through status bar and
 * whose back presses a page can take over.
 */
public class CommonWebView extends QYWebContainer {

    private boolean mHookBackPressedEvent = false;

    /** While set, a back press is handed to the page instead of going back. */
    public void setHookBackPressedEvent(boolean hook) {
        mHookBackPressedEvent = hook;
    }

    @Override
    public void onBackKeyClick(boolean isBackKey) {
        if (mHookBackPressedEvent) {
            QYWebViewCoreBridgerAgentCallbackImp.getInstance().hookBackPressedEvent();
            return;
        }
        super.onBackKeyClick(isBackKey);
    }

    /** Lays the page under a transparent status bar, the title bar padded below it. */
    public void setIsImmersionTitleBar() {
        Window window = getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (titleBar != null) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            titleBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
