package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * A library whose download is running. Rebuilt from its stored form only.
 */
public class DownloadingState extends SoState {

    public DownloadingState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
