/*
 * Serializable response envelope for a short-video feed: a status code plus a Data page that holds
 * the video list, a paging offset, a session string and a VIP icon.
 */
package org.velreren.speaker.shortvideo.model;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

@Metadata
public final class FeedVideoData implements Serializable {
    private int code;
    private Data data;

    public final int getCode() {
        return this.code;
    }

    public final Data getData() {
        return this.data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing FeedVideoData and
     * cannot be constructed without one.
     */
    @Metadata
    public final class Data implements Serializable {
        private int offset;
        /**
         * Starts as an empty string rather than null.
         */
        private String session = "";
        private List<FeedVideo> videoList;
        private String vipIcon;

        public final int getOffset() {
            return this.offset;
        }

        public final String getSession() {
            return this.session;
        }

        public final List<FeedVideo> getVideoList() {
            return this.videoList;
        }

        public final String getVipIcon() {
            return this.vipIcon;
        }

        public final void setOffset(int offset) {
            this.offset = offset;
        }

        public final void setSession(String session) {
            // A null argument throws here, so going through setSession never puts null into
            // session.
            Intrinsics.checkNotNullParameter(session, "<set-?>");
            this.session = session;
        }

        public final void setVideoList(List<FeedVideo> videoList) {
            this.videoList = videoList;
        }

        public final void setVipIcon(String vipIcon) {
            this.vipIcon = vipIcon;
        }
    }
}
