package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * One star (actor) of a video: id, name and avatar.
 */
public class StarInfo implements Serializable {
    private String id;
    private String name;
    private String avatarUrl;

    public StarInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
