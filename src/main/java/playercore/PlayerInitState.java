package playercore;

/** How far the player core's library loading got: 1 setting its cache paths, 2 done with them. */
public final class PlayerInitState {

    public static volatile int stage;

    private PlayerInitState() {
    }
}
