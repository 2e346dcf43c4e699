package upload;

import app.audio.AudioEventRecord;

/** The feature-use events (one per feature in use) waiting for the START upload. */
public class AudioEventQueue extends EventQueue<AudioEventRecord> {

    private static final AudioEventQueue instance = new AudioEventQueue();

    public static AudioEventQueue getInstance() {
        return instance;
    }
}
