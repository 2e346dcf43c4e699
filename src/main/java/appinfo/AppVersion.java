package appinfo;

/** The app's version name, set by the Application at start. */
public class AppVersion {
    public static String versionName;
}
