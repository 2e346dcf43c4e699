package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the "ai_c_guide" list of a vplay answer.
 */
public class AiCGuideInfo implements Serializable {
    private String guideJson;

    /** Null in gives null out. */
    public static AiCGuideInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AiCGuideInfo info = new AiCGuideInfo();
        info.guideJson = json.toString();
        return info;
    }
}
