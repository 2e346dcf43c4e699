package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * A library that was installed and has been removed. Rebuilt from its stored form only.
 */
public class UninstalledState extends SoState {

    public UninstalledState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
