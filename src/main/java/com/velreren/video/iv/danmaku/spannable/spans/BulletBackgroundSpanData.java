/*
 * Holds a bullet background style read from JSON and turns it into a BulletBackgroundSpan with a
 * fill color, stroke colors and width, and four paddings. No constructor sets type, so it comes
 * only from the parsed data.
 */
package com.velreren.video.iv.danmaku.spannable.spans;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;

public class BulletBackgroundSpanData extends SpanData {

    @SerializedName("bgColor")
    private int backgroundColor;

    @SerializedName("strokeColor")
    private int[] strokeColors;

    @SerializedName("strokeWidth")
    private int strokeWidth;

    @SerializedName("paddingLeft")
    private float paddingLeft;

    @SerializedName("paddingRight")
    private float paddingRight;

    @SerializedName("paddingTop")
    private float paddingTop;

    @SerializedName("paddingBottom")
    private float paddingBottom;

    @Override
    public Object createSpan() {
        // Padding takes its values as left, top, right, bottom, which is not the order the fields
        // are declared in.
        ImageDescription.Padding padding = new ImageDescription.Padding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return new BulletBackgroundSpan(backgroundColor, strokeColors, strokeWidth, padding);
    }
}
