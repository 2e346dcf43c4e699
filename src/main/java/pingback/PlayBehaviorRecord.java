package pingback;

/**
 * A recorded play behaviour; also the query that asks the player for the records like it.
 */
public class PlayBehaviorRecord extends BehaviorEvent {
    public PlayBehaviorRecord(String sigt, String tag) {
        super(sigt, tag);
    }
}
