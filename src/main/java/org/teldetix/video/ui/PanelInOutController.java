/*
 * Shows PanelInOutAbs panels in one reused PopupWindow anchored to a fixed view. showPanel reads
 * size, content, touch rules, animation and placement from the panel, shows it, and then dims the
 * activity by changing the popup window's layout params. hidePanel clears that dim before
 * dismissing. After release, every field is null and the controller cannot show again.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PanelInOutController {

    private Activity mActivity;
    private PopupWindow mPanelImpl;
    private View mPanelAnchor;
    private Drawable mBGDrawable;

    public PanelInOutController(Activity activity, View anchor) {
        mActivity = activity;
        mPanelAnchor = anchor;

        mBGDrawable = new ColorDrawable(Color.TRANSPARENT);
        mPanelImpl = new PopupWindow();
    }

    /**
     * Does nothing when the popup is not showing or the controller has been released.
     */
    public void hidePanel() {
        if (mPanelImpl != null && mPanelImpl.isShowing()) {
            dimBehind(mPanelImpl, 0f);
            mPanelImpl.dismiss();
        }
    }

    public boolean isPanelShowing() {
        return mPanelImpl != null && mPanelImpl.isShowing();
    }

    /**
     * 释放
     */
    public void release() {
        mActivity = null;
        mPanelAnchor = null;
        mBGDrawable = null;

        if (mPanelImpl != null) {
            mPanelImpl.dismiss();
            mPanelImpl = null;
        }
    }

    /**
     * 显示面板
     */
    public void showPanel(final PanelInOutAbs panel) {
        // The popup must still exist, so this has to be called before release.
        mPanelImpl.setHeight(panel.getPanelHeight());
        mPanelImpl.setWidth(panel.getPanelWidth());
        View content = panel.onCreateView(mActivity);
        mPanelImpl.setContentView(content);
        mPanelImpl.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Drawable background = null;
        // Hiding on outside touch uses a transparent background and a focusable popup. Otherwise
        // the background stays null, which also decides which parent dimBehind adjusts.
        if (panel.shouldHideWhenTouchOutsideContent()) {
            background = mBGDrawable;

            mPanelImpl.setOutsideTouchable(true);
            mPanelImpl.setFocusable(true);
        } else {
            mPanelImpl.setOutsideTouchable(false);
            mPanelImpl.setFocusable(false);
        }
        mPanelImpl.setBackgroundDrawable(background);
        // 复用缓存在内容视图tag上的关闭监听
        PopupWindow.OnDismissListener listener = (PopupWindow.OnDismissListener) content.getTag();
        if (listener == null) {
            listener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    panel.onDismiss();
                }
            };
            content.setTag(listener);
        }
        mPanelImpl.setOnDismissListener(listener);
        mPanelImpl.setAnimationStyle(panel.getAnimationStyle());

        mPanelImpl.showAtLocation(mPanelAnchor,
                panel.getGravity(),
                panel.getOffsetX(), panel.getOffsetY());
        // Dimming runs after showAtLocation, because the popup's window view and its layout params
        // exist only once it is shown.
        dimBehind(mPanelImpl, panel.getDimAmount());

        panel.onShow();
    }

    private static void dimBehind(final PopupWindow panel, float dimAmount) {
        // Finds the view that is the popup window's root. Its parent depth depends on whether a
        // background wraps the content and on the API level. For example, with a background on M
        // or later, the root is content, then background parent, then its parent.
        View container;
        if (panel.getBackground() == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                container = panel.getContentView();
            } else {
                container = (View) panel.getContentView().getParent();
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                container = (View) panel.getContentView().getParent();
            } else {
                container = (View) panel.getContentView().getParent().getParent();
            }
        }
        Context context = panel.getContentView().getContext();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container
                .getLayoutParams();
        // The dim flag is always set. A dimAmount of 0 leaves the flag on with no visible dim,
        // which is how hidePanel undoes the dim.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = dimAmount;
        wm.updateViewLayout(container, p);
    }

    private static class DismissOnClick implements View.OnClickListener {
        private PopupWindow mPanelImpl;

        @Override
        public void onClick(View view) {
            mPanelImpl.dismiss();
        }
    }
}
