/*
 * Lazily created singleton that maps page tags to native widgets. createWidget builds the widget
 * for a known tag, and getNativeTag translates the same three tags into internal names.
 */
package app.talneno;

import android.content.Context;

import com.iqiyi.webcontainer.talneno.video.NativeVideoView;

import player.webnative.WebNativeCoverView;

import coverview.CoverViewWidget;

import java.util.HashMap;

public class WidgetFactory {

    /**
     * An anonymous HashMap subclass filled in an instance initializer; an unknown tag gives null
     * from getNativeTag.
     */
    private final HashMap<String, String> tagMap = new HashMap<String, String>() {
        {
            put("custom-qy-video", "web_native_video_view");
            put("custom-cover-view", "web_native_cover_view");
            put("custom-cover-image", "web_native_cover_image");
        }
    };

    private volatile static WidgetFactory instance;

    /**
     * Double-checked locking. The volatile field lets other threads see the fully built instance.
     */
    public static WidgetFactory getInstance() {
        if (instance == null) {
            synchronized (WidgetFactory.class) {
                if (instance == null) {
                    instance = new WidgetFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Only the three custom- tags are recognized. Any other tag, including null, returns null, so
     * callers must handle that. The id is passed straight to the widget.
     */
    public TalneNo createWidget(Context context, String tag, int id) {
        if ("custom-qy-video".equals(tag)) {
            return new NativeVideoView(context, id);
        } else if ("custom-cover-image".equals(tag)) {
            return new WebNativeCoverView(context, id);
        } else if ("custom-cover-view".equals(tag)) {
            return new CoverViewWidget(context, id);
        }
        return null;
    }

    public String getNativeTag(String tag) {
        return tagMap.get(tag);
    }
}
