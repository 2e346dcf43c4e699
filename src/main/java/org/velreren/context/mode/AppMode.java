package org.velreren.context.mode;

/**
 * App-wide mode checks; the alternate mode is the traditional-script UI.
 */
public class AppMode {

    private AppMode() {
    }

    public static boolean isAlternateMode() {
        return ModeContext.isTraditional();
    }
}
