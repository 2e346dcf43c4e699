/*
 * TextureView that renders video and keeps it at the video's aspect ratio. Both constructors
 * register it as its own SurfaceTextureListener. Each of the four surface events is relayed to the
 * TextureViewCallback when one is set, and ignored otherwise. onMeasure first takes the size the
 * parent allows, then shrinks one side to match width over height.
 */
package com.velreren.lorbero.player.shortvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.velreren.baselib.utils.math.FloatUtils;
import com.velreren.lorbero.player.log.PlayerLog;

public class SVTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private float aspectRatio; // aspectRatio = width / height
    private int videoWidth;
    private int videoHeight;
    private int mScaleType;
    private TextureViewCallback callback;
    public SVTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SVTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only under an UNSPECIFIED spec; otherwise the spec's
        // size becomes the starting box.
        int width = SVTextureView.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = SVTextureView.getDefaultSize(videoHeight, heightMeasureSpec);
        // scale type 3 keeps the measured size without aspect correction
        if (mScaleType != 3 && !FloatUtils.floatsEqual(aspectRatio, 0.0F)
                && videoWidth > 0 && videoHeight > 0) {
            // A box proportionally narrower than the video keeps its width and loses height;
            // otherwise it keeps its height and loses width. Example: a 1080x1920 box has ratio
            // 0.5625; with aspectRatio 0.5 that is not smaller, so width becomes round(1920 * 0.5)
            // = 960.
            if (((double) width / height) < aspectRatio) {
                height = Math.round(width / aspectRatio);
            } else {
                width = Math.round(height * aspectRatio);
            }
        }
        setMeasuredDimension(width, height);
        PlayerLog.d("ShortVideoView", "onMeasure setMeasuredDimension: height=" , height, "width=" , width);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (callback != null) {
            callback.onTextureAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (callback != null) {
            callback.onTextureDestroyed(surface);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself, so whoever
        // receives onTextureDestroyed is responsible for releasing it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (callback != null) {
            callback.onTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (callback != null) {
            callback.onTextureUpdated(surface);
        }
    }

    public void setTextureViewCallBack(TextureViewCallback callback) {
        this.callback = callback;
    }

    public interface TextureViewCallback {
        void onTextureUpdated(SurfaceTexture surface);

        void onTextureDestroyed(SurfaceTexture surface);

        void onTextureAvailable(SurfaceTexture surface, int width, int height);

        void onTextureSizeChanged(SurfaceTexture surface, int width, int height);
    }
}
