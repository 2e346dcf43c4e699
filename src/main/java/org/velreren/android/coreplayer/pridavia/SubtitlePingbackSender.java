/*
 * Builds a pingback map holding the given subtitle message on the caller's thread, then sends it
 * as a guaranteed pingback from a background job.
 */
package org.velreren.android.coreplayer.pridavia;

import java.util.HashMap;

import pingback.PingbackBuilder;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class SubtitlePingbackSender {
    public static void send3(String message) {
        // The map is filled before posting, so the message sent is the one passed to this call.
        HashMap<String, String> params = new HashMap();
        params.put("biztype", String.valueOf(134));
        params.put("key1", "PLAY_SDK_SUBTITLE_TTF");
        params.put("key2", message);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                CastController.getInstance().ensureInit();
                PingbackBuilder.create("plycomm", params, 3000L).setGuaranteed(true).send();
            }
        }, "SubtitleFilePingback");
    }
}
