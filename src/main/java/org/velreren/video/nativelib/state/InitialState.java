package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * The state of a library nothing has been done for yet. Level 0.
 */
public class InitialState extends SoState {

    public InitialState(SoSource source, String reason) {
        super(source, reason, 0/* level */);
    }

    public InitialState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
