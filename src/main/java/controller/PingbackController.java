package controller;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.pingback2.SpeakerPingback;

/** Sends the app-level click pingbacks that don't belong to one screen. */
public class PingbackController {
    private volatile boolean initialized;

    /** Ready to send; called once the app's common init is done. */
    public void init() {
        initialized = true;
        DebugLog.i("PingbackController", "init");
    }

    /** A click on a cast (qimo) setting, e.g. "cast_control". */
    public void qimoSettingsPingback(String rseat) {
        if (!initialized) {
            return;
        }
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("qimo_settings").block("qimo_settings").rseat(rseat));
    }
}
