package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * A library the server has taken offline: it is no longer offered. Rebuilt from its stored form only.
 */
public class OfflineState extends SoState {

    public OfflineState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
