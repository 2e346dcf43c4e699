/*
 * Routes biz ids 6 and 10 entirely inside check: after the null and biz id tests, the AdAppJump
 * call runs there and its result decides the match, so dispatch is left empty.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.context.QyContext;
import org.velreren.video.router.adapp.AdAppJump;
import org.velreren.video.router.registry.RegistryBean;

/**
 * App Download Router
 */
public class AppDownloadRounter implements IBizRouter {
    @Override
    public boolean check(RegistryBean registry) {
        return null != registry
                && ("6".equals(registry.biz_id) || "10".equals(registry.biz_id))
                && AdAppJump.getInstance(QyContext.sAppContext).jumpOemAppstoreOrYYB(registry);
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle bundle) {
        // do nothing- just wrap for check condition
    }
}
