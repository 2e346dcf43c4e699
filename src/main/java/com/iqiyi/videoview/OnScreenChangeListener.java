/*
 * Callback that receives the accepted mode after each applied screen change, with true meaning
 * half screen.
 */
package com.iqiyi.videoview;

public interface OnScreenChangeListener {
    void onScreenChange(boolean isHalfScreen);
}
