/*
 * Common base for behavior events, fixing the sigt grouping key, tag and creation time in
 * milliseconds.
 */
package pingback;

public abstract class BehaviorEvent {
    public final long createTime;
    public final String sigt;
    public final String tag;

    public BehaviorEvent(String sigt, String eventTag) {
        this.sigt = sigt;
        this.tag = eventTag;
        this.createTime = System.currentTimeMillis();
    }
}
