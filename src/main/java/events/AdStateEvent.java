package events;

/** The ad state changed (type 2900): 1 while an ad plays. */
public class AdStateEvent extends PlayerEvent {
    public static final int TYPE = 2900;

    private final int state;

    public AdStateEvent(int state) {
        super(TYPE);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
