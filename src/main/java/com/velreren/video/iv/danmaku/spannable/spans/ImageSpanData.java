/*
 * Describes an image inside a bullet, tagged img, and builds a BulletImageSpan from it. The source
 * is either a URL or a resource id, and createSpan copies paddings, stroke, round shape, mask id
 * and frame info onto the span. Frame info arrives only through setFrameInfo, so it must be set
 * before createSpan for it to reach the span.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.ImageDescription;

import span.BulletImageSpan;

public class ImageSpanData extends SpanData {

    @SerializedName("url")
    private String url;

    @SerializedName("resId")
    private int resId;

    @SerializedName("paddingLeft")
    private float paddingLeft;

    @SerializedName("paddingTop")
    private float paddingTop;

    @SerializedName("paddingRight")
    private float paddingRight;

    @SerializedName("paddingBottom")
    private float paddingBottom;

    @SerializedName("strokeColor")
    private int[] strokeColors;

    @SerializedName("strokeWidth")
    private int strokeWidth;

    @SerializedName("isRound")
    private boolean round;

    @SerializedName("maskId")
    private int maskId;

    private int frameX;
    private int frameY;
    private int frameSize;
    private Rect clipRect;
    private Rect boundsRect;

    /**
     * Stroke variant: sets stroke colors and width and leaves maskId and resId unset.
     */
    public ImageSpanData(String url, float paddingLeft, float paddingTop,
                         float paddingRight, float paddingBottom,
                         int strokeWidth, int[] strokeColor, boolean round) {
        this.type = "img";
        this.url = url;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;

        strokeColors = strokeColor;
        this.strokeWidth = strokeWidth;
        this.round = round;

    }

    /**
     * Mask variant: stroke colors stay null and stroke width stays 0.
     */
    public ImageSpanData(String url, int maskId, float paddingLeft, float paddingTop,
                         float paddingRight, float paddingBottom, boolean round) {
        this.type = "img";
        this.url = url;
        this.maskId = maskId;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;

        this.round = round;
    }

    @Override
    public Object createSpan() {
        BulletImageSpan imageSpan;
        // A non-empty URL wins over resId. A null or empty URL falls back to resId, which stays 0
        // unless the JSON set it.
        if (!TextUtils.isEmpty(url)) {
            imageSpan = new BulletImageSpan(null, url);
        } else {
            imageSpan = new BulletImageSpan(null, resId);
        }

        ImageDescription.Padding padding = new ImageDescription.Padding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        imageSpan.setMaskId(maskId);
        imageSpan.setPadding(padding);
        imageSpan.setStrokeColors(strokeColors);
        imageSpan.setStrokeWidth(strokeWidth);
        imageSpan.setRound(round);

        // Frame fields stay 0 and null until setFrameInfo runs. Each createSpan call builds a new
        // span from the current values.
        imageSpan.setFrameInfo(frameX, frameY, frameSize, clipRect, boundsRect);

        return imageSpan;
    }

    /**
     * Stores the two rects as given, so later changes to those Rect objects reach spans created
     * afterwards.
     */
    public void setFrameInfo(int frameX,
                             int frameY,
                             int frameSize,
                             Rect clipRect,
                             Rect boundsRect) {
        this.frameX = frameX;
        this.frameY = frameY;
        this.frameSize = frameSize;
        this.clipRect = clipRect;
        this.boundsRect = boundsRect;
    }
}
