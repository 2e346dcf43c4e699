/*
 * Watches the global layout passes of a content view. When the visible window height changes, it
 * resizes the view's layout height and notifies a callback. show registers the listener and
 * captures the view and its layout params, and hide unregisters the listener. The last seen
 * visible height is kept across passes to detect changes.
 */
package ad.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.playerlog.PlayerLogger;

/**
 * 根据键盘状态，监听H5页面切换时的屏幕高度，以及显示和隐藏状态
 */
public class WebviewResizeHelper {
    private View contentView;
    private ViewGroup.LayoutParams contentLayoutParams;
    private int lastVisibleHeight;
    private ResizeCallback callback;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateLayout();
        }
    };

    /**
     * 获取可见的内容高度
     */
    private int getVisibleHeight() {
        if (contentView != null) {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            // The visible frame height shrinks while a soft keyboard covers part of the window.
            return rect.bottom - rect.top;
        }
        return 0;
    }

    /**
     * 更新布局
     */
    private void updateLayout() {
        if (contentView != null && contentLayoutParams != null) {
            int currentVisibleHeight = getVisibleHeight();
            // An unchanged height skips all work, so repeated layout passes without a size change
            // do not request layout again.
            if (currentVisibleHeight != lastVisibleHeight) {
                int rootViewHeight = contentView.getRootView().getHeight();
                int heightDifference = rootViewHeight - currentVisibleHeight;
                // With a root height of 2000 the threshold is 500: a visible height of 1200 gives
                // a difference of 800, so the height becomes 1200 and onKeyboardHide is called; a
                // visible height of 1800 gives 200, so the height is reset to 2000.
                double percentage = ((double) (rootViewHeight)) * 1 / 4;
                if (heightDifference > percentage) {
                    // 判断键盘高度超过1/4
                    contentLayoutParams.height = rootViewHeight - heightDifference;
                    if (callback != null) {
                        callback.onKeyboardHide();
                    }
                } else {
                    contentLayoutParams.height = rootViewHeight;
                }
                // A rise of more than a quarter since the last pass calls onKeyboardShow; because
                // lastVisibleHeight starts at 0, the first pass with a height above the threshold
                // also triggers it.
                if (currentVisibleHeight - lastVisibleHeight > percentage && callback != null) {
                    callback.onKeyboardShow();
                }
                contentView.requestLayout();
                lastVisibleHeight = currentVisibleHeight;
            }
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_H5", "{LandWebviewResizeHelper}", "onWebviewHide");
        if (contentView != null) {
            // contentView and the last height are kept, so a later show on the same view keeps
            // comparing against the old height.
            contentView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 显示
     *
     * @param activity    Activity
     * @param contentView 需要适配键盘的根View
     */
    public void show(Activity activity, View contentView) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_H5", "{LandWebviewResizeHelper}", ", onWebviewShow. activity: ", activity, "");
        if (activity != null && contentView != null) {
            this.contentView = contentView;
            contentView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
            contentLayoutParams = this.contentView.getLayoutParams();
        }
    }

    /**
     * 设置显示隐藏回调
     */
    public void setCallback(ResizeCallback callback) {
        this.callback = callback;
    }

    /**
     * 可见高度变化回调
     */
    public interface ResizeCallback {
        void onKeyboardShow();

        void onKeyboardHide();
    }

}
