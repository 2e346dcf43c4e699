package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * A library whose download is paused. Rebuilt from its stored form only.
 */
public class DownloadPauseState extends SoState {

    public DownloadPauseState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
