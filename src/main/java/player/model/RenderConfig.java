/*
 * Parses a JSON string once, at construction, into render settings. Only the render effect is
 * exposed through a getter.
 */
package player.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.playerlog.PlayerLogger;

public class RenderConfig {

    private int renderEffect = 0;
    private double fovCurrent;
    private double fovBase;

    public RenderConfig(String renderJson) {
        parse(renderJson);
    }

    /**
     * Null, empty or malformed input leaves every field at its default (effect 0, both fov values
     * 0.0); a parse failure prints its stack trace only in debug builds.
     */
    private void parse(String renderJson) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(renderJson)) {
            try {
                json = new JSONObject(renderJson);
            } catch (JSONException e) {
                if (PlayerLogger.isDebugBuild()) {
                    e.printStackTrace();
                }
            }
        }
        if (json != null) {
            // optInt yields 0 for a missing key, while optDouble yields NaN, so input "{}" keeps
            // renderEffect at 0 but sets both fov fields to NaN.
            this.renderEffect = json.optInt("render_effect");
            this.fovBase = json.optDouble("fov_base");
            this.fovCurrent = json.optDouble("fov_current");
        }
    }

    public int getRenderEffect() {
        return renderEffect;
    }
}
