package com.iqiyi.passportsdk.model;

/**
 * Told when the soft keyboard shows or hides.
 */
public interface IOnKeyboardShowingListener {
    void onKeyboardShowing(boolean isShowing);
}
