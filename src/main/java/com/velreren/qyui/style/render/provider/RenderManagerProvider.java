package com.velreren.qyui.style.render.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.flexbox.yoga.AbsYogaLayout;
import com.velreren.qyui.style.render.manager.CombinedTextViewRenderManager;
import com.velreren.qyui.style.render.manager.StyleRenderManager;
import com.velreren.qyui.style.render.manager.TextViewRenderManager;
import com.velreren.qyui.view.CombinedTextView;

/**
 * Gives the render manager that fits a view.
 */
public final class RenderManagerProvider {

    private static final RenderManagerProvider INSTANCE = new RenderManagerProvider();

    private RenderManagerProvider() {
    }

    public static RenderManagerProvider of(View view) {
        return INSTANCE;
    }

    public <V extends View> StyleRenderManager<V> forView(V view) {
        return new StyleRenderManager<>(view);
    }

    public StyleRenderManager<ImageView> forImageView(ImageView view) {
        return new StyleRenderManager<>(view);
    }

    public StyleRenderManager<AbsYogaLayout> forYogaLayout(AbsYogaLayout layout) {
        return new StyleRenderManager<>(layout);
    }

    public TextViewRenderManager forTextView(TextView view) {
        return new TextViewRenderManager(view);
    }

    public CombinedTextViewRenderManager forCombinedTextView(CombinedTextView view) {
        return new CombinedTextViewRenderManager(view);
    }
}
