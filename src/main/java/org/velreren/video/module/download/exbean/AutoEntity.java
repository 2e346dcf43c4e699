package org.velreren.video.module.download.exbean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The automatic download of an album (aid): whether it is on, the variety it follows, the types it
 * takes and the episodes downloaded or reserved. Two entities are equal when their aids are equal.
 * serialize and parse keep the switch as a JSON string.
 */
public class AutoEntity {
    public String aid;
    public String variName;
    public String varName;
    public String pushId;
    public String downloadDate;
    public String latestDate;
    public String reserveId;
    public boolean switchOn;
    public boolean hasReserve;
    public boolean isReserve;
    public boolean isOpen;
    public Set<String> types = new HashSet<>();
    /** Keys (aid_tvid) of the episodes the automatic download fetched. */
    public Set<String> episodes = new HashSet<>();
    public Set<DownloadEpisode> reserveEpisodes = new HashSet<>();
    public Set<DownloadEpisode> reserveStatus = new HashSet<>();
    public Set<_SD> reserves = new HashSet<>();

    public AutoEntity(String aid) {
        this.aid = aid;
    }

    public AutoEntity(String aid, String variName) {
        this.aid = aid;
        this.variName = variName;
    }

    /**
     * A copy whose sets are new sets with the same elements.
     */
    public AutoEntity(AutoEntity other) {
        aid = other.aid;
        variName = other.variName;
        varName = other.varName;
        pushId = other.pushId;
        downloadDate = other.downloadDate;
        latestDate = other.latestDate;
        reserveId = other.reserveId;
        switchOn = other.switchOn;
        hasReserve = other.hasReserve;
        isReserve = other.isReserve;
        isOpen = other.isOpen;
        types = other.types == null ? new HashSet<String>() : new HashSet<>(other.types);
        episodes = new HashSet<>(other.episodes);
        reserveEpisodes = new HashSet<>(other.reserveEpisodes);
        reserveStatus = new HashSet<>(other.reserveStatus);
        reserves = new HashSet<>(other.reserves);
    }

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("aid", aid);
            json.put("variName", variName);
            json.put("varName", varName);
            json.put("pushId", pushId);
            json.put("switchOn", switchOn);
            json.put("hasReserve", hasReserve);
            json.put("types", new JSONArray(types));
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }

    /**
     * The entity that serialize wrote, or null for a string that is not one.
     */
    public static AutoEntity parse(String serialized) {
        try {
            JSONObject json = new JSONObject(serialized);
            AutoEntity entity = new AutoEntity(json.optString("aid", null), json.optString("variName", null));
            entity.varName = json.optString("varName", null);
            entity.pushId = json.optString("pushId", null);
            entity.switchOn = json.optBoolean("switchOn");
            entity.hasReserve = json.optBoolean("hasReserve");
            JSONArray types = json.optJSONArray("types");
            if (types != null) {
                for (int i = 0; i < types.length(); i++) {
                    entity.types.add(types.optString(i));
                }
            }
            return entity;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutoEntity)) {
            return false;
        }
        String other = ((AutoEntity) o).aid;
        return aid == null ? other == null : aid.equals(other);
    }

    @Override
    public int hashCode() {
        return aid == null ? 0 : aid.hashCode();
    }
}
