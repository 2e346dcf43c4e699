package com.iqiyi.video.qyplayersdk.player.data.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A subtitle language of the video. The core reports a change either as the language code or as
 * JSON with the language of each subtitle role (primary_lang, secondary_lang, ...).
 */
public class Subtitle implements Serializable {
    private final int language;
    private final SubTitleChangeInfo subTitleChangeInfo;

    public Subtitle(int language) {
        this.language = language;
        this.subTitleChangeInfo = new SubTitleChangeInfo();
        this.subTitleChangeInfo.primary_lang = language;
    }

    /** From the core's JSON; the primary language is the subtitle's language. Unreadable text gives language 0. */
    public Subtitle(String json) {
        SubTitleChangeInfo info = new SubTitleChangeInfo();
        try {
            JSONObject obj = new JSONObject(json);
            info.accessible_lang = obj.optInt("accessible_lang");
            info.description_lang = obj.optInt("description_lang");
            info.lyrics_lang = obj.optInt("lyrics_lang");
            info.primary_lang = obj.optInt("primary_lang");
            info.secondary_lang = obj.optInt("secondary_lang");
            info.state = obj.optInt("state");
        } catch (Exception e) {
            // not JSON: no language
        }
        this.subTitleChangeInfo = info;
        this.language = info.primary_lang;
    }

    public int getLanguage() {
        return language;
    }

    /** The language code that the core switches to. */
    public int getType() {
        return language;
    }

    public SubTitleChangeInfo getSubTitleChangeInfo() {
        return subTitleChangeInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Subtitle && ((Subtitle) o).language == language;
    }

    @Override
    public int hashCode() {
        return language;
    }

    @Override
    public String toString() {
        return "Subtitle{language=" + language + "}";
    }
}
