/*
 * Contract for a video render surface. A player is attached via attachPlayer; registered
 * SurfaceCallback objects receive Surface lifecycle events, each with a SurfaceProvider for
 * fetching the Surface. Sizing is driven by video dimensions, scale type, margins and full-screen
 * state, and size results come back as width/height pairs. A PreLogicListener can supply a
 * SurfaceLayout of its own when the video size changes.
 */
package player.surface;

import android.graphics.Rect;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;

import org.teldetix.video.mode.PlayData;

/**
 * 播放器接口视图
 */
public interface PlayerSurface {

    public interface SurfaceProvider {
        /**
         * 获取Surface
         */
        public Surface getSurface();
    }

    /**
     * Each event carries the provider it concerns, so a listener can fetch the Surface from it
     * directly.
     */
    public interface SurfaceCallback {
        public void onSurfaceCreated(SurfaceProvider provider, int width, int height);


        public void onSurfaceChanged(SurfaceProvider provider, int format, int width, int height);

        public void onSurfaceDestroyed(SurfaceProvider provider);
    }

    /**
     * When isPreLogicEnabled is true, the listener is expected to build the layout from the view
     * size, the video size and the PlayData.
     */
    interface PreLogicListener {
        public boolean isPreLogicEnabled();

        /**
         * The returned SurfaceLayout carries the aspect ratio, scale type, margins and offsets to
         * apply.
         */
        public SurfaceLayout createSurfaceView(int viewWidth, int viewHeight, int videoWidth, int videoHeight, PlayData data);
    }

    public void attachPlayer(PlayerCallback viewPlayer);

    /**
     * 获取surface的布局参数
     */

    public ViewGroup.LayoutParams getLayoutParams();


    /**
     * 获取surface真是宽度
     */
    public int getRenderWidth();

    /**
     * 获取surface真实高度
     */
    public int getRenderHeight();

    /**
     * 视频原始高度
     */
    public int getOriHeight();

    public int getType();

    /**
     * 设置surface是否可见
     */
    public void setSurfaceVisible(boolean visible);

    /**
     * Kept separate from setSurfaceVisible; the contract does not define how the two interact.
     */
    public void setSurfaceHidden(boolean set);

    public void setFullScreen(boolean isFullScreen);


    /**
     * 设置surface宽高比(用于适应视频宽高比)，已废弃
     */
    @Deprecated
    public void setVideoWHRatio(final float surfaceWHRatio);

    /**
     * 设置surface宽高
     */
    public void setSurfaceSize(Integer w, Integer h);


    public void release();


    /**
     * @return first is the correct width, second is the correct height of surface.
     */
    public Pair<Integer, Integer> computeLayoutRect(final int rectWidth, final int rectHeight,
                                                    final int videoWidth, final int videoHeight, boolean landscape,
                                                    final int scaleType, boolean jc, boolean rn);

    public void setControlConfig(QYPlayerControlConfig config);


    /**
     * 获取surface的填充类型
     */
    public int getScaleType();

    public void setZOrderTop(boolean onTop);

    public void setZOrderMediaOverlay(boolean isMediaOverlay);

    /**
     * 注册实现SurfaceCallback接口类对象
     */
    public void addSurfaceCallback(SurfaceCallback callback);

    /**
     * Counterpart of addSurfaceCallback; pass the same instance that was registered.
     */
    public void removeSurfaceCallback(SurfaceCallback callback);

    public void resetSurface();

    public void refreshSurface();

    /**
     * 重置surface布局参数
     */
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> topBottomMargin);

    /**
     * 获取视频真实的播放区域。
     */
    public Rect getVideoRealRect();


    /**
     * Registers the PreLogicListener consulted on video size changes.
     */
    public void setPreLogicWithVideoSizeChange(final PreLogicListener listener);

    /**
     * 设置视频缩放类型
     */
    public void setVideoScale(int type, int max, int infix);

    /**
     * 重理surfaceview内部组件的尺寸
     */
    public void videoSizeChanged(final int videoDegrees, final int vdoWidth, final int vdoHeight);

    /**
     * The Android View that hosts the surface, for adding it to a layout.
     */
    public View getView();

    /**
     * Render size in pixels, separate from the layout size set by setSurfaceSize.
     */
    public void setRenderSize(int width, int height);

    public int getFixedWidth();

    public int getFixedHeight();


    /**
     * 获取全屏模式surfaceview可能的布局参数(可能与真实值出入)
     */
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();


    /**
     * 获取视频播放的宽高
     */
    public Pair<Integer, Integer> getCurrentVideoWidthHeight();

}
