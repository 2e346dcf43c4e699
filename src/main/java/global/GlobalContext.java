package global;

import android.app.Application;

/** Holds the running Application; the Application sets it at start. */
public class GlobalContext {
    public static Application application;
}
