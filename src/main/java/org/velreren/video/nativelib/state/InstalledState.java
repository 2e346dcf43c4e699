/*
 * Holds the state of an installed native library source. It takes level 6 from a reason and the
 * stored level from JSON, and it reports itself both complete and installed.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class InstalledState extends SoState {

    public InstalledState(SoSource source, String reason) {
        super(source, reason, 6/* level */);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    public InstalledState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
