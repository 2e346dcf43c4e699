/*
 * Holds the state of a native library source after download. Built with a reason it takes level 4;
 * built from JSON it keeps the stored level. It reports itself complete and matches any version
 * string.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class DownloadedState extends SoState {

    public DownloadedState(SoSource source, String reason) {
        super(source, reason, 4/* level */);
    }

    @Override
    public boolean matchesVersion(String version) {
        return true;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    public DownloadedState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
