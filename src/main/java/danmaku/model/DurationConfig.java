package danmaku.model;

/**
 * How long an item stays on screen: the default duration in milliseconds that BaseDanmaku's time
 * checks measure against.
 */
public class DurationConfig {
    public long defaultDuration;

    public DurationConfig(long defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    public void setDuration(long defaultDuration) {
        this.defaultDuration = defaultDuration;
    }
}
