/*
 * Holds one DLNA device's identity, connection flag, type, manufacturer and IP address, and
 * converts it to and from org.json objects. Both directions use the same keys, so a device written
 * by toJsonObject can be read back by the JSONObject constructor.
 */
package com.velreren.video.pad.service;

import org.json.JSONException;
import org.json.JSONObject;

public class QYDlnaDevice {
    public String uuid;
    public String name;
    public boolean connected;
    public int type;
    public String manufacturer;
    public String ipAddr;

    public QYDlnaDevice() {
    }

    /**
     * Each absent key leaves its default: null strings, false, or -1 for type. A JSONException
     * from a wrongly typed value stops the remaining reads, and the fields already set are kept.
     */
    public QYDlnaDevice(JSONObject obj) {
        if (obj != null) {
            try {
                this.uuid = obj.has("uuid") ? obj.getString("uuid") : null;
                this.name = obj.has("name") ? obj.getString("name") : null;
                this.connected = obj.has("connected") ? obj.getBoolean("connected") : false;
                this.type = obj.has("type") ? obj.getInt("type") : -1;
                this.manufacturer = obj.has("manufacturer") ? obj.getString("manufacturer") : null;
                this.ipAddr = obj.has("ipAddr") ? obj.getString("ipAddr") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Under org.json, putting a null value leaves the key out. Null string fields are therefore
     * omitted, and the parsing constructor turns them back into null.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uuid", uuid);
            obj.put("name", name);
            obj.put("connected", connected);
            obj.put("type", type);
            obj.put("manufacturer", manufacturer);
            obj.put("ipAddr", ipAddr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


}
