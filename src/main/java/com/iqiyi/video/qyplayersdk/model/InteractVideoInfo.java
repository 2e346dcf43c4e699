package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * Interactive video data: script url, cover image, type and whether interaction is on.
 */
public class InteractVideoInfo implements Serializable {
    private String interaction_script_url;
    private String interImg;
    private int interaction_type;
    private boolean is_enabled_interaction;

    public InteractVideoInfo() {
    }

    public String getInteraction_script_url() {
        return interaction_script_url;
    }

    public void setInteraction_script_url(String interaction_script_url) {
        this.interaction_script_url = interaction_script_url;
    }

    public String getInterImg() {
        return interImg;
    }

    public void setInterImg(String interImg) {
        this.interImg = interImg;
    }

    public int getInteraction_type() {
        return interaction_type;
    }

    public void setInteraction_type(int interaction_type) {
        this.interaction_type = interaction_type;
    }

    public boolean isIs_enabled_interaction() {
        return is_enabled_interaction;
    }

    public void setIs_enabled_interaction(boolean is_enabled_interaction) {
        this.is_enabled_interaction = is_enabled_interaction;
    }
}
