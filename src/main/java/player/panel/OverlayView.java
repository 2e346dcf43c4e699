/*
 * Base for overlays drawn inside a container. Subclasses inflate and assign anchorView and
 * implement the two value setters, while show and hide toggle that view and track a visible flag.
 * It also loads fonts from the app assets for subclasses.
 */
package player.panel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.util.ContextResolver;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class OverlayView {

    protected View anchorView;
    protected ViewGroup container;
    private boolean visible;

    public OverlayView(ViewGroup container) {
        this.container = container;
    }

    protected Typeface loadTypeface(String name) {
        Context context = ContextResolver.getOriginalOrGlobalContext(container.getContext());
        try {
            // Looks up fonts/<name>.ttf in the assets; any failure is logged and yields null.
            return Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + name + ".ttf");
        } catch (Exception e) {
            DebugLog.i("PLAY_UI", "create typeface occur excetpion, e =", e.getMessage());
        }
        return null;
    }

    public void hide() {
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        // The flag changes even when no view was assigned, so isVisible reflects the last call,
        // not the view.
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        if (anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }
        visible = true;
    }

    public abstract void setValue(int value);
    public abstract void setValueAndArrow(int value, boolean arrow);
}
