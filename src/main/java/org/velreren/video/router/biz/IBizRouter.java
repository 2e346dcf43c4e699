package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;

/**
 * A router for a business outside the router tables: check says whether it takes a registry,
 * dispatch opens it.
 */
public interface IBizRouter {
    boolean check(RegistryBean registry);

    void dispatch(Context context, RegistryBean registry, String url, Bundle bundle);
}
