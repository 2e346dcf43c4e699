package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

/**
 * What the bullet engine needs to place a picture in an item's text.
 */
public class ImageDescription {
    /**
     * The picture's slot in the engine's texture list (0 none, 1 the default picture, from 2 the
     * cached pictures), and whether the engine already holds it there.
     */
    public int imageId;
    public boolean hasCached;
    /**
     * The picture to hand the engine when it does not hold it yet.
     */
    public Bitmap bitmap;
    /**
     * Whether a picture of its own was found (not a default one), and whether its download failed.
     */
    public boolean hasBitmap;
    public boolean isDownloadFail;
    /**
     * 0 text picture, 1 drawn shape or gradient, 2 animation frame; other values name the place
     * of a picture in an item (a background, an icon).
     */
    public int imageType;
    public Padding padding;
    /**
     * For animation frames: how long the frame shows (ms) and how often the animation loops.
     */
    public long duration;
    public int loopCount;
    /**
     * Whether the picture sits above the text, and whether a tap on it is ignored.
     */
    public boolean isTextUp;
    public boolean isUnClickable;
    /**
     * Where a stretched background is split (fractions of its width): the parts before
     * spliteStart and after spliteEnd keep their size.
     */
    public float spliteStart;
    public float spliteEnd;

    /**
     * Space around a picture or a background, in pixels: left, top, right, bottom.
     */
    public static class Padding {
        public float leftPadding;
        public float topPadding;
        public float rightPadding;
        public float bottomPadding;

        public Padding(float left, float top, float right, float bottom) {
            this.leftPadding = left;
            this.topPadding = top;
            this.rightPadding = right;
            this.bottomPadding = bottom;
        }

        /**
         * The four sides as text; the picture caches key pictures by it.
         */
        @Override
        public String toString() {
            return leftPadding + "_" + topPadding + "_" + rightPadding + "_" + bottomPadding;
        }
    }
}
