/*
 * Shows a PopupWindow anchored to the given view, taking size, content, placement, focus,
 * animation and dim level from a PopupConfig. The dim can only be set after the popup is attached,
 * because applyDimAmount climbs from the content view to the view the window manager holds.
 * dismiss() resets the dim to 0 before closing, while destroy() closes the window and drops every
 * reference the helper keeps.
 */
package cast.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import debug.DebugMode;

import java.lang.ref.WeakReference;

public class PopupHelper {
    private WeakReference<Activity> activityRef;
    private View anchorView;
    private Drawable backgroundDrawable;
    private PopupWindow popupWindow;

    public PopupHelper(Activity activity, View parent) {
        activityRef = new WeakReference<>(activity);
        anchorView = parent;
        backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow = new PopupWindow();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            applyDimAmount(popupWindow, 0);
            popupWindow.dismiss();
        }
    }

    /**
     * Finds the view that holds the popup's window params. With no background it is the content
     * view's parent on M and later, or the content view itself before M; with a background it is
     * one level higher in each case. Setting FLAG_DIM_BEHIND darkens what lies behind the popup by
     * dimAmount; 0 removes the dimming but keeps the flag.
     */
    private static void applyDimAmount(PopupWindow popupWindow, float dimAmount) {
        View containerView;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                containerView = (View) popupWindow.getContentView().getParent();
            } else {
                containerView = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                containerView = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                containerView = (View) popupWindow.getContentView().getParent();
            }
        }

        WindowManager windowManager = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) containerView.getLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = dimAmount;
        windowManager.updateViewLayout(containerView, layoutParams);
    }

    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public void destroy() {
        activityRef = null;
        anchorView = null;
        backgroundDrawable = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show(final PopupConfig config) {
        try {
            // Size is applied before the content, and every setting is applied again on each call,
            // so one helper can show different configs in turn.
            popupWindow.setHeight(config.getPopupHeight());
            popupWindow.setWidth(config.getPopupWidth());

            View contentView = config.createContentView(activityRef.get());

            popupWindow.setContentView(contentView);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Focusable popups get the transparent background and close on outside touches.
            // Non-focusable ones get no background, which changes how far applyDimAmount climbs.
            Drawable backgroundDrawable = null;
            if (config.isFocusable()) {
                backgroundDrawable = this.backgroundDrawable;
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
            } else {
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
            }
            popupWindow.setBackgroundDrawable(backgroundDrawable);
            // The dismiss listener is cached in the content view's tag, so a config that returns
            // the same view reuses the first listener. That listener calls config.onPopupShow when
            // the popup closes.
            PopupWindow.OnDismissListener dismissListener = (PopupWindow.OnDismissListener) contentView.getTag();
            if (dismissListener == null) {
                dismissListener = new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        config.onPopupShow();
                    }
                };
                contentView.setTag(dismissListener);
            }
            popupWindow.setOnDismissListener(dismissListener);

            popupWindow.setAnimationStyle(config.getAnimationStyle());

            // Shown before dimming, because applyDimAmount needs the attached container's window
            // params; onPopupShown runs last, after the dim is set.
            popupWindow.showAtLocation(anchorView, config.getGravity(), config.getOffsetX(), config.getOffsetY());

            // 设置背景变暗
            applyDimAmount(popupWindow, config.getDimAmount());

            config.onPopupShown();
        } catch (Exception e) {
            if (DebugMode.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
