/*
 * Holds mutable settings for the PridaVia engine. Some are plain public fields; the decode flags,
 * offline and debug modes and the params map are reached through getters and setters. Only the
 * load-state flags are volatile. The other fields carry no visibility guarantee between threads.
 */
package org.velreren.android.coreplayer.pridavia;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PridaViaConfig {

    /**
     * volatile so that a write to enabled, loaded or ready on one thread is seen by other threads
     * reading the flags.
     */
    public volatile boolean enabled = true;
    public volatile boolean loaded = false;
    public volatile boolean ready = false;


    public boolean legacy;
    public String version = "4";

    public int retryCount = 0;
    public int maxCores = -1;

    public String extra = "";

    public int priority = 0;

    /**
     * setParams stores the caller's map reference as given, so later changes the caller makes to
     * that map show through getParams.
     */
    private Map<String, String> params;

    private boolean offlineMode;
    private boolean softDecode;
    private boolean hardDecode;
    private boolean debugMode;

    public String source;
    /** The engine's agent type; when empty the passport's agent type is sent. */
    public String agentType;
    public boolean useSystemLib;

    JSONObject extraJson = new JSONObject();
    public boolean checked = false;
    public String label = "";

    /**
     * A copy-on-write list lets readers iterate exclusions while another thread adds to it,
     * without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<String> exclusions = new CopyOnWriteArrayList();

    public String getExtra() {
        return extra;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    @Deprecated
    public void setLegacyFlag(boolean legacyFlag) {
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
