/*
 * A LinearLayout root that dismisses the popup registered through setPopupWindow whenever the view
 * receives a configuration change while that popup is showing.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.content.res.Configuration;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class ConfigMonitorRootView extends LinearLayout {
    private PopupWindow mPopupWindow;

    public ConfigMonitorRootView(Context context) {
        super(context);
    }

    public ConfigMonitorRootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigMonitorRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new wrap-content by wrap-content params object on each call.
     */
    public LayoutParams getLinearLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // 方向切换dismiss popupWindow
            mPopupWindow.dismiss();
        }
    }

    /**
     * Only one popup is tracked: a later call replaces the earlier one, and null turns the
     * dismissal off.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
    }
}
