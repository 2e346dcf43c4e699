/*
 * Keeps one process-wide holder of the application Context, created by init and read through
 * getInstance, with both guarded by the same lock. getInstance returns null until init has run,
 * and init ignores every call after the first, so the first Context passed in wins.
 */
package app.context;

import android.content.Context;
import android.net.ConnectivityManager;

public class AppContextHolder
{
    private static AppContextHolder instance;
    private Context                 context;
    private ConnectivityManager     connectivityManager = null;
    private static final Object     lock                = new Object();

    public AppContextHolder(Context context)
    {
        // Storing the application context rather than the one given keeps the holder from holding
        // on to a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    public static AppContextHolder getInstance()
    {
        synchronized( lock )
        {
            return instance;
        }
    }

    public static void init(Context context)
    {
        synchronized( lock )
        {
            if( instance == null )
                instance = new AppContextHolder( context );
        }
    }

    public Context getContext()
    {
        return context;
    }

    public String getFilesDirPath()
    {
        if( this.context != null && context.getFilesDir() != null )
            return context.getFilesDir().getAbsolutePath();
        // Returns an empty string, not null, when there is no context or no files directory.
        return "";
    }
}
