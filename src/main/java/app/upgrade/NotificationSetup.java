package app.upgrade;

public final class NotificationSetup {
    // Intentionally empty; called before the download channel is created.
    public static void init() {}
}
