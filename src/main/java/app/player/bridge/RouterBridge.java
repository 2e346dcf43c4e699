/*
 * Routes activity launches, web view openings and registration requests from the player to one
 * IRouterAdapter kept in a static field. Each call is dropped silently while no adapter is set.
 * setAdapter accepts null, which turns routing off again.
 */
package app.player.bridge;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;

public class RouterBridge {

    private static IRouterAdapter adapter;

    public static void startActivityWithExtras(Context context, String uri, Bundle extras) {
        if (adapter != null) {
            adapter.doStartActivityWithExtras(context, uri, extras);
        }
    }

    public static void openWebViewContainer(Context context, String url) {
        if (adapter != null) {
            adapter.openWebViewContainerInternal(context, url);
        }
    }

    public static void startRegistration(Context context, String uri) {
        if (adapter != null) {
            adapter.startWidthRegistration(context, uri);
        }
    }

    public static void setAdapter(IRouterAdapter routerAdapter) {
        adapter = routerAdapter;
    }
}
