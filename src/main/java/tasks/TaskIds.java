package tasks;

/** Ids of app-wide tasks that others wait on or post through the TaskManager. */
public class TaskIds {
    /** Done once the user has accepted the privacy terms. */
    public static final int PRIVACY_GRANTED = 0x7e000001;
    /** Loads the native player library. */
    public static final int LOAD_PLAYER_LIB = 0x7e000002;

    private TaskIds() {
    }
}
