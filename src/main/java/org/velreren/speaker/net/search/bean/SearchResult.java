package org.velreren.speaker.net.search.bean;

import java.util.List;

import org.velreren.speaker.net.VideoBean;

/**
 * Response of the search interface: a result code ("100000" on success) and the videos found.
 */
public class SearchResult {
    private String code;
    private List<VideoBean> data;

    public String getCode() {
        return code;
    }

    public List<VideoBean> getData() {
        return data;
    }
}
