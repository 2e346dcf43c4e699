package com.iqiyi.video.qyplayersdk.cupid.data.params;

/**
 * What a registration click of an ad opens: its address, type and tunnel, and the video.
 */
public class CupidRegistrationParams {
    private String registrationUrl;
    private int type;
    private String tunnel;
    private String albumId;
    private String tvId;

    public CupidRegistrationParams() {
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public int getType() {
        return type;
    }

    public String getTunnel() {
        return tunnel;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }
}
