/*
 * Static entry point that forwards each call to a replaceable IContextDataFetcher, which starts as
 * DefaultContextDataFetcher. If null is set, loadImage and postJob do nothing, getBaseLineContext
 * returns its argument unchanged, and lifecycle callbacks are registered directly on the
 * application.
 */
package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import androidx.annotation.Nullable;
import android.widget.ImageView;

public class ContextDataFetcher {

    @Nullable
    private static IContextDataFetcher sProxyFetcher;

    static {
        sProxyFetcher = new DefaultContextDataFetcher();
    }

    /**
     * The new delegate takes effect for every later call from any caller.
     */
    public static void setProxyFetcher(IContextDataFetcher proxyFetcher) {
        sProxyFetcher = proxyFetcher;
    }

    public static void loadImage(ImageView img) {
        if (sProxyFetcher != null) {
            sProxyFetcher.loadImage(img);
        }
    }

    public static Context getBaseLineContext(Context context) {
        return sProxyFetcher != null ? sProxyFetcher.getBaseLineContext(context) : context;
    }

    public static void registerActivityCallbacks(Application application,
            Application.ActivityLifecycleCallbacks callbacks) {
        if (sProxyFetcher != null) {
            sProxyFetcher.registerActivityCallbacks(application, callbacks);
        } else {
            application.registerActivityLifecycleCallbacks(callbacks);
        }

    }

    public static void postJob(Runnable runnable, String tag) {
        if (sProxyFetcher != null) {
            sProxyFetcher.postJob(runnable, tag);
        }
    }
}
