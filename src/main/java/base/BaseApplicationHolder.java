package base;

import android.app.Application;

/** Holds the running Application for the base modules; the Application sets it at start. */
public class BaseApplicationHolder {
    public static Application application;
}
