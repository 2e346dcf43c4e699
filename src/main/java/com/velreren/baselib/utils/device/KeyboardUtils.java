package com.velreren.baselib.utils.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard control and show/hide events (the work is device.KeyboardUtils's).
 */
public class KeyboardUtils {

    /** Told when the soft keyboard appears or goes away. */
    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean showing);

        /** The keyboard's height changed (to 0 when it closed). */
        default void onKeyboardHeightChanged(int height) {
        }
    }

    private KeyboardUtils() {
    }

    public static void showKeyboard(View view) {
        device.KeyboardUtils.showKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        device.KeyboardUtils.hideKeyboard(view);
    }

    public static int getKeyboardHeight(Context context) {
        return device.KeyboardUtils.getKeyboardHeight(context);
    }

    /** Shows the keyboard for whatever view has focus. */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Starts reporting keyboard show/hide for the activity; pass the result to detach. */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity,
                                                                final OnKeyboardShowingListener listener) {
        return device.KeyboardUtils.registerKeyboardListener(activity, new device.KeyboardUtils.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                if (listener != null) {
                    listener.onKeyboardHeightChanged(keyboardHeight);
                }
            }

            @Override
            public void onKeyboardShowing(boolean arise) {
                if (listener != null) {
                    listener.onKeyboardShowing(arise);
                }
            }
        });
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        device.KeyboardUtils.unregisterKeyboardListener(activity, layoutListener);
    }
}
