/*
 * Serializable holder for one feedback FAQ entry; string fields start as empty strings except
 * exInfo, which stays null until set, and every int starts at 0.
 */
package com.velreren.video.speaker.feedback.model;

import java.io.Serializable;

public class FeedbackFaqBean implements Serializable {
    public int id;
    public String question = "";
    public int question_type;
    public String config_type = "";
    public String reserved_scene = "";
    public String reserved_contact = "";
    public String question_tw = "";
    public String reserved_scene_tw = "";
    public String reserved_contact_tw = "";
    public String exInfo;
    public String version = "";
    public String platform = "";
    public int order_id;
    public int selected_default = 0;
}
