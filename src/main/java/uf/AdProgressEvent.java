package uf;

import events.PlayerEvent;

/** Progress of the ad-free (yunbaochang) play time (type 3200): five time values in ms. */
public class AdProgressEvent extends PlayerEvent {
    public static final int TYPE = 3200;

    private final long currentTime;
    private final long elapseDuration;
    private final long tvId;
    private final long albumId;
    private final long adCreateTime;

    public AdProgressEvent(long currentTime, long elapseDuration, long tvId, long albumId, long adCreateTime) {
        super(TYPE);
        this.currentTime = currentTime;
        this.elapseDuration = elapseDuration;
        this.tvId = tvId;
        this.albumId = albumId;
        this.adCreateTime = adCreateTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getElapseDuration() {
        return elapseDuration;
    }

    public long getTvId() {
        return tvId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getAdCreateTime() {
        return adCreateTime;
    }
}
