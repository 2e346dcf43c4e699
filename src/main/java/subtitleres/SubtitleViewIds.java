package subtitleres;

import com.velreren.video.speaker.R;

/** The player views the subtitle layer is put just above. */
public final class SubtitleViewIds {
    /** The player core's SurfaceView (QYSurfaceView). */
    public static final int subtitle_anchor = R.id.qiyi_sdk_core_surfaceview;
    /** The player core's TextureView (QYTextureView), used when there is no SurfaceView. */
    public static final int subtitle_anchor_fallback = R.id.qiyi_sdk_core_textureview;

    private SubtitleViewIds() {
    }
}
