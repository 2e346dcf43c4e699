package screen;

/** The state of the screen the player reports; SCREEN_DEFAULT is a plain, unfolded screen. */
public enum ScreenStatus {
    SCREEN_DEFAULT
}
