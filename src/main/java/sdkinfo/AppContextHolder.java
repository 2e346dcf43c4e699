package sdkinfo;

import android.content.Context;

/**
 * Static holder for an application Context, set by the Application when it binds its context.
 */
public class AppContextHolder {
    private static Context appContext;
    public static Context getContext(){
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
