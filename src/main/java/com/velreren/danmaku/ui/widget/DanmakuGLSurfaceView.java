package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * The danmaku surface drawn through the GPU: each frame takes a hardware-accelerated canvas of
 * the surface (API 26 and up; older systems draw with the plain canvas).
 */
public class DanmakuGLSurfaceView extends DanmakuSurfaceView {
    public DanmakuGLSurfaceView(Context context) {
        super(context);
    }

    public DanmakuGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Canvas lockFrameCanvas(SurfaceHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return holder.lockHardwareCanvas();
        }
        return holder.lockCanvas();
    }

    @Override
    public boolean isHardwareAccelerated() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
