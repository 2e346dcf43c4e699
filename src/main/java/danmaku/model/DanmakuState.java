package danmaku.model;

/**
 * Values shared by all items of one engine. BaseDanmaku compares its own stateType, stateMode,
 * renderState and stateSerial against these; SERIAL_CURRENT moves on whenever every item's
 * duration must be measured again, which makes the durations stamped before it stale.
 */
public class DanmakuState {
    public int TYPE_PRIMARY = 1;
    public int MODE_NONE = 0;
    public int MODE_ACTIVE = 1;
    public int SERIAL_CURRENT = 0;
    public boolean FLAG_PINNED = false;

    /**
     * Starts a new serial, so durations set before now no longer count.
     */
    public void nextSerial() {
        SERIAL_CURRENT++;
    }
}
