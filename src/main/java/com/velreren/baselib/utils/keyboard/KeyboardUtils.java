package com.velreren.baselib.utils.keyboard;

import android.view.View;

/**
 * Hides the soft keyboard (as device.KeyboardUtils does).
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftKeyboard(View view) {
        device.KeyboardUtils.hideKeyboard(view);
    }
}
