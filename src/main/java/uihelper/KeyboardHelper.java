package uihelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an activity through its layout passes: the keyboard is taken as
 * shown when the visible frame ends more than a quarter of the window above the bottom.
 */
public class KeyboardHelper {

    /** Told on every layout pass, and when the keyboard height or shown state changes. */
    public interface Callback {
        void onGlobalLayout(boolean isShow, Rect rect, View rootView);

        void onKeyboardHeightChanged(int keyboardHeight);

        void onKeyboardShowing(boolean isShowing);
    }

    private static int keyboardHeight;

    /** Starts watching; the returned listener is handed back to unregister. */
    public static ViewTreeObserver.OnGlobalLayoutListener register(final Activity activity, final Callback callback) {
        final View decorView = activity.getWindow().getDecorView();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;
            private boolean lastShowing;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int windowHeight = decorView.getHeight();
                int height = Math.max(0, windowHeight - rect.bottom);
                boolean showing = height > windowHeight / 4;
                keyboardHeight = showing ? height : 0;
                View rootView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
                callback.onGlobalLayout(showing, rect, rootView);
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    callback.onKeyboardHeightChanged(keyboardHeight);
                }
                if (showing != lastShowing) {
                    lastShowing = showing;
                    callback.onKeyboardShowing(showing);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    public static void unregister(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /** The keyboard height of the last layout pass, 0 while it is hidden. */
    public static int getKeyboardHeight(Activity activity) {
        return keyboardHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
