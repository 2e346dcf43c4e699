package events;

/** An event of the player's play flow, told by its type code (200 begin, 800 movie start, 2300 end, 2900 ad state, ...). */
public class PlayerEvent {
    private final int type;

    public PlayerEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
