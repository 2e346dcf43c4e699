/*
 * Holds the state after a failed install. It takes level 5 when built from a reason and the stored
 * level when read from JSON, and it reports itself complete.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class InstallFailedState extends SoState {

    public InstallFailedState(SoSource source, String reason) {
        super(source, reason, 5/* level */);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    public InstallFailedState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
