package com.velreren.danmaku.bullet.style;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.velreren.danmaku.bullet.ImageDescription;

/**
 * A background behind a range of an item's text: a colour with a stroke, or a picture from a url
 * or a resource, with padding and the share of the text's width and height that the picture
 * covers. The bullet engine draws it; the span holds what to draw.
 */
public class BulletBackgroundSpan extends CharacterStyle {
    private int backgroundColor;
    private int[] strokeColors;
    private int strokeWidth;
    private String url;
    private int resId;
    private final ImageDescription.Padding padding;
    private float widthRatio = 1f;
    private float heightRatio = 1f;

    public BulletBackgroundSpan(int backgroundColor, int[] strokeColors, int strokeWidth, ImageDescription.Padding padding) {
        this.backgroundColor = backgroundColor;
        this.strokeColors = strokeColors;
        this.strokeWidth = strokeWidth;
        this.padding = padding;
    }

    public BulletBackgroundSpan(String url, ImageDescription.Padding padding) {
        this.url = url;
        this.padding = padding;
    }

    public BulletBackgroundSpan(int resId, ImageDescription.Padding padding) {
        this.resId = resId;
        this.padding = padding;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int[] getStrokeColors() {
        return strokeColors;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public ImageDescription.Padding getPadding() {
        return padding;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }
}
