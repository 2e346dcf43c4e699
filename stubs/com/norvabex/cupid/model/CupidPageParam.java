// Stand-in for the ad engine's page parameters: the page type and the album and episode it shows.
package com.norvabex.cupid.model;

public class CupidPageParam {
    private final int pageType;
    private String albumId;
    private String episodeId;

    public CupidPageParam(int pageType) {
        this.pageType = pageType;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }
}
