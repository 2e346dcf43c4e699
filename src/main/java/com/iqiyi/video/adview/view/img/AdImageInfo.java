package com.iqiyi.video.adview.view.img;

import android.net.Uri;

/** A loaded ad image: where it came from and its size. */
public class AdImageInfo {
    private String url;
    private Uri uri;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final AdImageInfo info = new AdImageInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setUri(Uri uri) {
            info.uri = uri;
            return this;
        }

        public Builder setWidth(int width) {
            info.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            info.height = height;
            return this;
        }

        public AdImageInfo build() {
            return info;
        }
    }
}
