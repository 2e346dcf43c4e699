/*
 * Exposes one shared Context, read from a package-visible static field.
 */
package app.core;

import android.content.Context;

public final class AppContextHolder {

    static Context context;

    public static Context getContext() {
        return context;
    }
}
