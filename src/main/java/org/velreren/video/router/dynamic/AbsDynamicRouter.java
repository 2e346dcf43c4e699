package org.velreren.video.router.dynamic;

import androidx.annotation.Nullable;

/**
 * A source of the routes the server delivers (DynamicConfig), which it registers with the
 * ActivityRouter.
 */
public abstract class AbsDynamicRouter {

    /** Registers the best routes at hand (cached, else bundled), refreshed from the server. */
    public abstract void fetch(@Nullable DynamicSchemeCallback<Void> callback);

    /** Asks the server for the routes, skipping any local copy. */
    public abstract void fetchRemoteData(@Nullable DynamicSchemeCallback<Void> callback);
}
