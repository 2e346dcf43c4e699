package com.iqiyi.video.qyplayersdk.core.view;

import android.graphics.SurfaceTexture;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * Shared contract for the player's render views; QYSurfaceView is the surface-view implementation
 * and reports type 1.
 */
public interface IQYRenderView {
    /**
     * add an render call back
     */

    void addRenderCallback(@NonNull IRenderCallback callback);

    int getRenderHeight();

    int getRenderWidth();

    int getScaleType();

    int getType();

    View getView();

    /**
     * just for textureView: whether its surface needs to be released.
     */

    void needReleaseSurface4TextureView(boolean needRelease);

    /**
     * remove render call back
     */

    void removeRenderCallback(@NonNull IRenderCallback callback);

    /**
     * change views size. video content size or view content width/height changes may affect here.
     *
     * @param videoWidth     view width
     * @param videoHeight    view height
     * @param leftMarginPX   orientation change type, used to decide whether to animate
     * @param scaleType      IQYVideoScaleType.SCALETYPE_xxxx
     * @param needAnnotation whether execute animation
     */

    void setVideoSize(int videoWidth, int videoHeight, int leftMarginPX, int scaleType, boolean needAnnotation);

    /**
     * Width divided by height of the video frame; QYSurfaceView treats 0 as unknown and then skips
     * its aspect-ratio fitting.
     */
    void setVideoWHRatio(float videoWHRatio);

    /**
     * whether has window effect: floating to top.
     */

    void setZOrderTop(boolean onTop);

    void useSameSurfaceTexture(boolean b);

    /**
     * when video size change, execute accordingly
     */

    void videoSizeChanged(int videoWidth, int videoHeight);

    /**
     * returned according to view types
     */

    interface ISurfaceHolder {
        /**
         * Null once the surface is destroyed; QYSurfaceView hands listeners a holder with no
         * SurfaceHolder in onSurfaceDestroyed.
         */
        @Nullable
        SurfaceHolder getSurfaceHolder();

        /**
         * Always null from QYSurfaceView, which has no SurfaceTexture; callers must handle null
         * per view type.
         */
        @Nullable
        SurfaceTexture getSurfaceTexture();

        /**
         * only for surfaceView, in order to get the surface in details
         */
        @Nullable
        Surface openSurface();
    }

    /**
     * informed whenever view surface callbacks are executed.
     */

    interface IRenderCallback {
        /**
         * called when the surface changes.
         */

        void onSurfaceChanged(@NonNull ISurfaceHolder iSurfaceHolder, int format, int width, int height);

        /**
         * called when the surface is created.
         */

        void onSurfaceCreated(@NonNull ISurfaceHolder iSurfaceHolder, int width, int height);

        /**
         * called when the surface is destroyed.
         * this ISurfaceHolder object is not effective any more.
         */

        void onSurfaceDestroyed(@NonNull ISurfaceHolder iSurfaceHolder);
    }

}
