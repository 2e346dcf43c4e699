/*
 * Application entry that hands startup to Tinker's TinkerApplication. It passes the flags value 5,
 * the delegate application class name, the TinkerLoader class name and two boolean options.
 */
package com.velreren.video.speaker;

import android.content.Context;

import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;

public class HotFixApplication extends TinkerApplication {
    public HotFixApplication() {
        super(
            5,
            "com.velreren.video.speaker.SpeakerApplication",
            TinkerLoader.class.getName(),
            false,
            true
        );
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
