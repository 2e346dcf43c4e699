/*
 * Fluent builder for drawing options: each setter stores its value and returns the same object so
 * calls can be chained, and build passes the builder to a new ColorResources. Setters accept any
 * value without checks. Fields not set keep their defaults: the preset color, stroke width 20,
 * zoom 2, and zero or false for the rest.
 */
package style.render;

public final class Options {
    /**
     * Values are read only through the getters, so ColorResources sees whatever was set before
     * build was called.
     */
    private int bufferSize;
    private int color;
    private boolean enabled;
    private float offsetX;
    private float offsetY;
    private float padding;
    private float radius;
    private float strokeWidth;
    private int tileCount;
    private float zoom;

    public final Options setTileCount(int tileCount) {
        this.tileCount = tileCount;
        return this;
    }

    /**
     * Sets the three non-zero defaults; buffer size, tile count, offsets, padding and radius start
     * at 0 and enabled starts false.
     */
    public Options() {
        this.color = 167772160;
        this.strokeWidth = 20.0f;
        this.zoom = 2.0f;
    }

    public final Options setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public final Options setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /**
     * Each call creates a new ColorResources from the builder's current values, so the builder can
     * be changed and built again.
     */
    public final ColorResources build() {
        return new ColorResources(this);
    }

    public final Options setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final Options setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public final int getTileCount() {
        return this.tileCount;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final float getZoom() {
        return this.zoom;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final int getColor() {
        return this.color;
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final Options setPadding(float padding) {
        this.padding = padding;
        return this;
    }

    public final Options setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public final Options setColor(int color) {
        this.color = color;
        return this;
    }

    public final Options setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
