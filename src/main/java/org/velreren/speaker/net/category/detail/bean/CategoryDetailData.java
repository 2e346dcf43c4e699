/*
 * Mutable bean for one category page: its channel id and name, a list of filter tags, a total, and
 * the list of videos. Nothing is derived, so every getter returns whatever was last set, or null
 * if nothing was.
 */
package org.velreren.speaker.net.category.detail.bean;

import java.util.List;

import org.velreren.speaker.net.VideoBean;

public class CategoryDetailData {

    private String channelId;
    private String channelName;
    /**
     * The list is stored and returned as the same reference, so changes made by the caller show up
     * here.
     */
    private List<CategoryDetailFilter> tag_list;
    /**
     * The total is kept as a String, so any numeric use must parse it and handle null or
     * non-numeric text.
     */
    private String total;
    private List<VideoBean> video_list;

    public CategoryDetailData() {
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public List<CategoryDetailFilter> getTag_list() {
        return tag_list;
    }

    public String getTotal() {
        return total;
    }

    public List<VideoBean> getVideo_list() {
        return video_list;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setTag_list(List<CategoryDetailFilter> tag_list) {
        this.tag_list = tag_list;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setVideo_list(List<VideoBean> video_list) {
        this.video_list = video_list;
    }
}
