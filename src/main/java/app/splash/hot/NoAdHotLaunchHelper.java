/*
 * Launch helper whose two subclass hooks reject every activity and reason, so its non-push
 * foreground path never shows an ad; HotSplashActivity falls back to its shared instance.
 */
package app.splash.hot;

public class NoAdHotLaunchHelper extends HotLaunchHelper {

    private NoAdHotLaunchHelper() {
    }

    private static volatile NoAdHotLaunchHelper instance = null;

    public static NoAdHotLaunchHelper getInstance() {
        if (instance == null) {
            synchronized (NoAdHotLaunchHelper.class) {
                instance = new NoAdHotLaunchHelper();
            }
        }
        return instance;
    }

    @Override
    protected boolean shouldShowForActivity(String mActivityName) {
        return false;
    }

    @Override
    protected boolean isEligibleReason(String reason) {
        return false;
    }
}
