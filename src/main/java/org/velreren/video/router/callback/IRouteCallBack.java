package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Hears how a route start goes: before and after the page opens, a failure, or no page found.
 */
public interface IRouteCallBack {
    void beforeOpen(Context context, String url);

    void afterOpen(Context context, String url);

    void error(Context context, String url, Throwable e);

    void notFound(Context context, String url);
}
