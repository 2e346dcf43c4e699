package com.velreren.danmaku.bullet;

/**
 * What the bullet engine needs to place a picture in an item's text.
 */
public class ImageDescription {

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
    }
}
