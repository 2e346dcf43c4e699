package com.iqiyi.passportsdk.model;

/**
 * Told when the soft keyboard shows or hides, and when its height changes.
 */
public interface IOnKeyboardShowingListener {
    void onKeyboardShowing(boolean isShowing);

    void onKeyboardHeightChanged(int height);
}
