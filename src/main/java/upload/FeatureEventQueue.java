package upload;

import app.audio.EventRecord;

/** The detection QoS events (a feature and its value) waiting for the QOS upload. */
public class FeatureEventQueue extends EventQueue<EventRecord> {

    private static final FeatureEventQueue instance = new FeatureEventQueue();

    public static FeatureEventQueue getInstance() {
        return instance;
    }
}
