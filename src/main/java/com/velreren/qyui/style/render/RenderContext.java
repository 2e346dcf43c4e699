package com.velreren.qyui.style.render;

import com.velreren.qyui.style.StyleSet;

/**
 * One render of a view: the style set, the mode and the size of the container that percentages
 * are taken of. A view keeps its context, so the next render can reuse it.
 */
public class RenderContext {

    private StyleSet mStyleSet;
    private RenderMode mRenderMode;
    private int mWidth;
    private int mHeight;

    public RenderContext(StyleSet styleSet, RenderMode renderMode, int width, int height) {
        mStyleSet = styleSet;
        mRenderMode = renderMode;
        mWidth = width;
        mHeight = height;
    }

    public StyleSet getStyleSet() {
        return mStyleSet;
    }

    public void setStyleSet(StyleSet styleSet) {
        mStyleSet = styleSet;
    }

    public RenderMode getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(RenderMode renderMode) {
        mRenderMode = renderMode;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
