package screen;

public enum ScreenOrientation {
    UNKNOWN,
    PORTRAIT,
    LANDSCAPE
}
