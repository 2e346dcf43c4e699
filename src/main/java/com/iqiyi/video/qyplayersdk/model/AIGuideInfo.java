package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "ai_guide" part of a vplay answer.
 */
public class AIGuideInfo implements Serializable {
    private String guideJson;

    /** Null in gives null out. */
    public static AIGuideInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AIGuideInfo info = new AIGuideInfo();
        info.guideJson = json.toString();
        return info;
    }
}
