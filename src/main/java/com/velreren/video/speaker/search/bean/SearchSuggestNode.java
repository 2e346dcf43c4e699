/*
 * Gson model for one search suggestion: a name, album and video ids, a year, and optional
 * presentation data holding tags, a reason text and a picture URL. SearchRelatedAdapter reads the
 * name for highlighting and the presentation for tags and reason. The classes are Serializable, so
 * nodes can be stored or passed in a Bundle.
 */
package com.velreren.video.speaker.search.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchSuggestNode implements Serializable {
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "aid")
    public Long aid;
    @SerializedName(value = "vid")
    public Long vid;
    @SerializedName(value = "year")
    public int year;
    /**
     * Null when the JSON omits it; the adapter then hides both the tag strip and the reason line.
     */
    @SerializedName(value = "presentation_element")
    public Presentation presentation;

    public static class Presentation implements Serializable {
        @SerializedName(value = "tags")
        public List<Tag> tags;

        @SerializedName(value = "show_reason")
        public String showReason;

        @SerializedName(value = "picture_url")
        public String pictureUrl;
    }

    public static class Tag implements Serializable {
        /**
         * Mapped from "tag_type". The value "icon" makes the adapter treat style as an icon cache
         * key; any other value renders tagName as text.
         */
        @SerializedName(value = "tag_type")
        public String tagStyle;

        @SerializedName(value = "style")
        public String style;

        @SerializedName(value = "name")
        public String tagName;
    }
}
