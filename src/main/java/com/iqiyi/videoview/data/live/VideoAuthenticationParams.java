package com.iqiyi.videoview.data.live;

/** The id (tv id or album id) whose live-watching right is asked for. */
public class VideoAuthenticationParams {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
