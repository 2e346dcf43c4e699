package sdkinfo;

import android.content.Context;

/**
 * Static holder for an application Context. The shown code never assigns appContext.
 */
public class AppContextHolder {
    private static Context appContext;
    public static Context getContext(){
        return appContext;
    }
}
