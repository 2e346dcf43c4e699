package resources;

import com.velreren.video.speaker.R;

/**
 * View ids and view tag keys of the danmaku and style renderers.
 */
public final class ResourceIds {
    public static int DANMAKU_VIEW = R.id.danmaku_view;
    public static int ViewRendererTag = R.id.view_renderer_tag;
}
