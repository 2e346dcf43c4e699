/*
 * A JSON-mapped item that can be stored as BaseData. Its string map is read from key "other" or
 * "kvpairs", actions maps names to Event, and card and localTags are transient.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import org.velreren.basecore.dbcache.BaseData;

public class ITEM  implements BaseData, Serializable {
    @Override
    public String getID() {
        return "";
    }

    @SerializedName(alternate = {"kvpairs"}, value = "other")
    public Map<String, String> other;
    public Map<String, Event> actions;

    public transient Card card;

    private transient Map<String, Object> localTags;
}
