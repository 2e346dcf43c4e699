package app.player2;

import org.teldetix.video.mode.PreviewImage;

/**
 * The seek preview images of one cast video.
 */
public class PreviewInfo {
    private final String albumId;
    private final String tvId;
    private final PreviewImage previewImage;

    public PreviewInfo(String albumId, String tvId, PreviewImage previewImage) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.previewImage = previewImage;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public PreviewImage getPreviewImage() {
        return previewImage;
    }
}
