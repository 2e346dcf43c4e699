package org.velreren.speaker.voice;

import java.util.Objects;

/**
 * One video shown on a voice page, as the voice commands see it: its name, album and episode ids
 * and its number on the page.
 */
public class AlbumItem {
    private String name;
    private String albumId;
    private String tvid;
    private int order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /** The album id. */
    public String getAid() {
        return albumId;
    }

    public void setAid(String aid) {
        this.albumId = aid;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumItem)) {
            return false;
        }
        AlbumItem other = (AlbumItem) o;
        return order == other.order && Objects.equals(name, other.name)
                && Objects.equals(albumId, other.albumId) && Objects.equals(tvid, other.tvid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, albumId, tvid, order);
    }
}
