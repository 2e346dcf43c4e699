/*
 * Handles biz id 13 by launching the VR app's launch activity; the url and bundle are ignored.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.RouterLog;

/**
 * Launches the VR app if it is installed
 */
public class VRAppRouter implements IBizRouter {
    private static final String VR_PACKAGE_NAME = "com.iqiyi.ivrcinema.cb";

    @Override
    public boolean check(RegistryBean registry) {
        return null != registry && "13".equals(registry.biz_id);
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle bundle) {
        if (null == context) {
            return;
        }
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launch
            // activity, and then nothing starts. Errors while starting are logged, not thrown.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(VR_PACKAGE_NAME);
            if (null != intent) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            RouterLog.e("error=%s", e.getMessage());
        }
    }
}
