/*
 * Extends the lifecycle observer contract with a callback for device configuration changes.
 */
package app.splashscreen;

import android.content.res.Configuration;

import lifecycle.LifecycleObserver;

public interface ConfigurationObserver extends LifecycleObserver {

    void onConfigurationChanged(Configuration newConfig);
}
