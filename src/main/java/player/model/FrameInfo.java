/*
 * Mutable holder for one frame's bytes and its metadata. Width and height are set only by the
 * constructor and have no setters, so they stay fixed for the object's life. The other fields
 * start at 0, 0.0 or null until their setters are called.
 */
package player.model;

public class FrameInfo {
    private byte[] data;
    private double position;
    private double duration;
    private int bitrate;
    private int rotation;
    private int scale;
    private int width;
    private int height;

    /**
     * No range check: zero or negative sizes are stored as given.
     */
    public FrameInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public int getScale() {
        return scale;
    }

    public int getRotation() {
        return rotation;
    }

    public byte[] getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public double getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public double getDuration() {
        return duration;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later writes to that array show
     * through getData().
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
