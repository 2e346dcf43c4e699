package image;

/** How a loaded picture is drawn: its shape (0 plain, 1 circle), rounding and border. */
public class ImageCallback {
    private final int shape;
    private final int roundingType;
    private final boolean borderEnabled;
    private final int borderColor;
    private final int borderWidth;
    private final float cornerRadius;

    private ImageCallback(Builder builder) {
        this.shape = builder.shape;
        this.roundingType = builder.roundingType;
        this.borderEnabled = builder.borderEnabled;
        this.borderColor = builder.borderColor;
        this.borderWidth = builder.borderWidth;
        this.cornerRadius = builder.cornerRadius;
    }

    /** Shape 1 draws the picture as a circle. */
    public boolean isRoundAsCircle() {
        return shape == 1;
    }

    /** The corner radius of a plain-shaped picture, in pixels. */
    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getShape() {
        return shape;
    }

    public int getRoundingType() {
        return roundingType;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** In pixels. */
    public int getBorderWidth() {
        return borderWidth;
    }

    public static class Builder {
        private int shape;
        private int roundingType;
        private boolean borderEnabled;
        private int borderColor;
        private int borderWidth;
        private float cornerRadius;

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setRoundingType(int roundingType) {
            this.roundingType = roundingType;
            return this;
        }

        public Builder setBorderEnabled(boolean borderEnabled) {
            this.borderEnabled = borderEnabled;
            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public ImageCallback build() {
            return new ImageCallback(this);
        }
    }
}
