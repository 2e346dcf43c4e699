package org.teldetix.video.mode;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stars of a video keyed by star id.
 */
public class StarInfoMap extends LinkedHashMap<String,StarInfo> implements Serializable {

    public StarInfoMap() {
    }

    public Map<String, StarInfo> getMap() {
        return this;
    }

    /**
     * Name of the star with this id, or "" when it is unknown.
     */
    public String getCurrentStarName(String starId) {
        StarInfo info = get(starId);
        return info == null || info.getName() == null ? "" : info.getName();
    }
}
