package com.velreren.qyui.view;

import android.graphics.Canvas;

/**
 * A view that draws a mark onto an image view next to it.
 */
public interface AdListenerBridge {
    void drawMark(Canvas canvas);
}
