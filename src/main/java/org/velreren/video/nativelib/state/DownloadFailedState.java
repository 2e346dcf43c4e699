package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * A library whose download failed. Rebuilt from its stored form only.
 */
public class DownloadFailedState extends SoState {

    public DownloadFailedState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
