package com.velreren.video.pad.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * What the player is playing, as handed to the voice assistant and the player service: album (a),
 * video (b) and its name (c), episode (d), player state (e), position (f) and duration (g) in ms,
 * screen mode or bitrate (h), skip setting (i), directors (n), casts (o), start (r) and end (s)
 * times, order (t), player status (u) and page (v).
 */
public class QYPlayerInfo extends QYBaseData {

    public String a;
    public String b;
    public String c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public boolean i;
    public List<String> n;
    public List<String> o;
    public String r;
    public String s;
    public int t;
    public int u;
    public int v;

    @Override
    String toJsonStr() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("album_id", a);
            json.put("tv_id", b);
            json.put("videoName", c);
            json.put("episode", d);
            json.put("player_status", e);
            json.put("position", f);
            json.put("duration", g);
            json.put("screen", h);
            json.put("skip", i);
            if (n != null) {
                json.put("directors", new JSONArray(n));
            }
            if (o != null) {
                json.put("casts", new JSONArray(o));
            }
            json.put("startTime", r);
            json.put("endTime", s);
            json.put("order", t);
            json.put("status", u);
            json.put("page", v);
        } catch (JSONException ex) {
            return "{}";
        }
        return json.toString();
    }
}
