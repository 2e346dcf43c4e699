/*
 * Plain public fields describing one video format: size, frame rate, codec, MIME type and a
 * quality value.
 */
package app.passport.model;

public class VideoFormat {
    public int width;
    public int height;
    public int frameRate;
    public String codec;
    public String mimeType;
    public int quality;
}
