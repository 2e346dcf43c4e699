/*
 * Lets an activity hand its lifecycle, permission-result and configuration-change callbacks to a
 * delegate that supplies a FrameLayout container and can be released.
 */
package detection2;

import android.content.res.Configuration;
import android.widget.FrameLayout;

public interface ActivityDelegate {
    FrameLayout getContainer();

    void onActivityCreate();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    boolean isEnabled();

    void release();

}
