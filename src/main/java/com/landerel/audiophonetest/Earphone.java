// Stand-in for the earphone-mode audio streamer (phone sound played through the TV stick): no audio engine here, so it opens no port and a start exits at once.
package com.landerel.audiophonetest;

import android.content.Context;

import earphone.EarphoneListener;

public class Earphone {
    private static final Earphone INSTANCE = new Earphone();

    private EarphoneListener listener;
    private int landeRelVersion;

    private Earphone() {
    }

    public static Earphone getInstance() {
        return INSTANCE;
    }

    public void setListener(EarphoneListener listener) {
        this.listener = listener;
    }

    public void setLandeRelVersion(int version) {
        this.landeRelVersion = version;
    }

    public void initialize(Context context) {
    }

    public void requestAudioFocus(Context context) {
    }

    public void requestForceSync() {
    }

    /** Nothing can be streamed, so the listener is told the earphone mode ended. */
    public void startEarphone() {
        if (listener != null) {
            listener.onExit();
        }
    }

    public void stopEarphone() {
    }

    public int getDataPort() {
        return 0;
    }

    public int getUDPDataPort() {
        return 0;
    }

    public int getControlPort() {
        return 0;
    }

    public int getTimingPort() {
        return 0;
    }
}
