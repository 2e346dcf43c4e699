/*
 * Per-track getters whose bodies are all throw null, so each call raises NullPointerException;
 * PlayerInfo2.getTrack declares this as its result type.
 */
package playback;

import media.MediaTrack;

public class TrackInfo {
    public int getWidth() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }

    public int getBitrate() {
        throw null;
    }

    public MediaTrack getVideoInfo() {
        throw null;
    }

    public int getDuration() {
        throw null;
    }

    public int getIndex() {
        throw null;
    }

    public int getType() {
        throw null;
    }
}
