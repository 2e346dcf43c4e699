/*
 * Carries the video details a preload policy checks: ids, title and list position. getBuilder
 * returns a Builder that copies its four values into a new instance on build, while the setters
 * change an existing one.
 */
package org.velreren.basecard.v3.preload.model;

/**
 * 视频预加载参数数据
 *
 */
public class VideoDataModel {

    String tvId;
    String albumId;
    String title;
    /**
     * A model made with new starts at 0 here, but one from Builder defaults to -1 when
     * withPosition is not called.
     */
    int position;

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * The string getters turn null into "", so callers such as checkPolicy's log line never get
     * null.
     */
    public String getAlbumId() {
        return albumId == null ? "" : albumId;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTvId() {
        return tvId == null ? "" : tvId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    @Override
    public String toString() {
        return "VideoDataModel{" +
                "tvId='" + tvId + '\'' +
                ", albumId='" + albumId + '\'' +
                ", title='" + title + '\'' +
                ", position=" + position +
                '}';
    }

    public static final class Builder {
        String tvId;
        String albumId;
        String title;
        int position = -1;

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several models.
         */
        public VideoDataModel build() {
            VideoDataModel videoDataModel = new VideoDataModel();
            videoDataModel.tvId = tvId;
            videoDataModel.albumId = albumId;
            videoDataModel.title = title;
            videoDataModel.position = position;
            return videoDataModel;
        }

        public Builder withAlbumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder withPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }
    }
}
