package com.velreren.baselib.utils.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard show and toggle.
 */
public class SoftInputUtils {

    private SoftInputUtils() {
    }

    public static void showSoftInput(View view) {
        device.KeyboardUtils.showKeyboard(view);
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }
}
