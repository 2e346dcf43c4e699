package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * A library whose download failed: newly, with its reason, or rebuilt from its stored form.
 */
public class DownloadFailedState extends SoState {

    /** A fresh failure with its reason; like the other states built from a reason alone, level 0. */
    public DownloadFailedState(SoSource source, String reason) {
        super(source, reason);
    }

    public DownloadFailedState(SoSource source, JSONObject jobj) {
        super(source, jobj);
    }
}
