package com.iqiyi.video.adview.view.img;

/** How an ad image is drawn: its display mode, and a circle or rounded corners with an optional border. */
public class AdImageOptions {
    private int mode;
    private boolean circle;
    private float cornerRadius;
    /** -1: no border colour. */
    private int borderColor = -1;
    private float borderWidth;

    public int getMode() {
        return mode;
    }

    public boolean isCircle() {
        return circle;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public static class Builder {
        private final AdImageOptions options = new AdImageOptions();

        public Builder setMode(int mode) {
            options.mode = mode;
            return this;
        }

        public AdImageOptions build() {
            return options;
        }
    }
}
