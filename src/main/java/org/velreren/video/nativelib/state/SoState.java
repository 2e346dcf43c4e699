/*
 * Defines the base for native library source states. Each state carries a reason, a numeric level
 * and its own class name, and converts to and from a JSON object keyed by class.name, state.level
 * and state.reason. The stored class name lets SoStateFactory pick the subclass when reading JSON
 * back. The source is transient, so Java serialization drops it and setSource reattaches it. The
 * status queries return false here, and subclasses override the ones that apply.
 */
package org.velreren.video.nativelib.state;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public abstract class SoState implements Serializable{

    public String reason;
    public int level;
    public String className;
    protected transient SoSource source;

    protected SoState(SoSource source, String reason) {
        this(source, reason, 0/* level */);
    }

    protected SoState(SoSource source, String reason, int level) {
        this.source = source;
        this.reason = reason;
        this.level = level;
        this.className = this.getClass().getName();
    }

    public boolean matchesVersion(String version) {
        return false;
    }
    
    public int getLevel() {
        return level;
    }

    public boolean isComplete() {
        return false;
    }

    public boolean isInstalled() {
        return false;
    }

    public void setSource(SoSource source) {
        this.source = source;
    }

    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            // The public className field can be set to null or empty after construction, so the
            // runtime class name is used as a fallback.
            String actualClassName = TextUtils.isEmpty(className) ? getClass().getName() : className;
            jobj.put("class.name", actualClassName);
            jobj.put("state.level", level);
            jobj.put("state.reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public SoState(SoSource source, JSONObject jobj) {
        this.source = source;
        // Missing keys give 0 for the level and an empty string for the reason and class name.
        this.level = jobj.optInt("state.level");
        this.reason = jobj.optString("state.reason");
        this.className = jobj.optString("class.name");
        if (TextUtils.isEmpty(className)) {
            this.className = getClass().getName();
        }
    }
}
