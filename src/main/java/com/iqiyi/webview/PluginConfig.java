package com.iqiyi.webview;

import org.json.JSONObject;

/**
 * The configuration a web page's bridge gives one plugin, as JSON.
 */
public class PluginConfig {

    private final JSONObject config;

    public PluginConfig(JSONObject config) {
        this.config = config != null ? config : new JSONObject();
    }

    /** The configuration's JSON (never null). */
    public JSONObject b() {
        return config;
    }
}
