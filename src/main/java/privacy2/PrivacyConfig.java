package privacy2;

import android.content.Context;

/**
 * the configuration class for privacy client
 *
 */
public interface PrivacyConfig {

    /**
     * the context object to init the client
     * @return
     */
    Context getContext();

    /**
     * some client-related apis might be forbidden by some un-authorized apps
     * in this case the related apis will return default value instead of real value
     * @return
     */
    boolean isLicensed();

    /**
     * get the interval for different levels,
     *  when generally set to be 0, there is no interval limitation
     */
    long getInterval(int level);

    /**
     * to check process
     * @param context
     * @return
     */
    boolean isMainProcess(Context context);
}
