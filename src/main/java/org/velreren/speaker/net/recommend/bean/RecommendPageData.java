/*
 * Gson target for one recommendation entry, holding a channel id, its title and its list of
 * videos, filled from JSON keys with the same snake_case names as the fields.
 */
package org.velreren.speaker.net.recommend.bean;

import java.util.List;

public class RecommendPageData {
    private String channel_id;

    private String title;

    /**
     * Package-private, but Gson fills it by reflection just like the private fields.
     */
    List<RecommendPageDataVideo> video_list;

    public String getChannel_id() {
        return channel_id;
    }

    public String getTitle() {
        return title;
    }

    public List<RecommendPageDataVideo> getVideo_list() {
        return video_list;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo_list(List<RecommendPageDataVideo> video_list) {
        this.video_list = video_list;
    }

}
