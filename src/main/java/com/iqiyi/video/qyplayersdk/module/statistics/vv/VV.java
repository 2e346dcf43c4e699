package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import player.vv.VvData;

/**
 * The vv (video view) record of one play as the statistics module names it. The record itself is
 * {@link VvData}; this class gives it the module's names.
 */
public class VV extends VvData {

    /** Starts the record on this device for this user. */
    public void init(Context context, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter) {
        init(context, deviceInfoAdapter, passportAdapter, "", "", null);
    }

    public String getVVId() {
        return getVvId();
    }

    public String getVV2Id() {
        return getVv2Id();
    }

    /** Sets a numbered value; an empty value leaves the one already set. */
    public void putValue(int key, String value) {
        setValue(key, value);
    }

    /** Sets a numbered value as given, empty or not. */
    public void putValueDirectly(int key, String value) {
        setDirectValue(key, value);
    }

    public String retrieve(int key) {
        return getValue(key);
    }

    /** Adds {@code delta} to a numbered count (a value that is not a number counts as 0). */
    public void append(int key, long delta) {
        long current;
        try {
            current = Long.parseLong(getValue(key).trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        putLongValue(key, current + delta);
    }

    /** Appends text to a numbered value (for example buffer times, each followed by a comma). */
    public void appendText(int key, String text) {
        appendBufferTime(key, text);
    }

    public void putExtra(String key, String value) {
        putKeyValue(key, value);
    }

    public ConcurrentHashMap<String, String> buildVV2Params(String source) {
        return buildVv2Map(source);
    }

    /** The whole vv of the play as JSON text, to be kept and sent later. */
    public String buildVVInfo(String source) {
        ConcurrentHashMap<String, String> map = buildPlayMap(source);
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                // keys are never null in the map
            }
        }
        return json.toString();
    }
}
