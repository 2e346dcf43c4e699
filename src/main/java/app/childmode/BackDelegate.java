/*
 * Handles the physical back key for an activity. On onGoBack, a registered BackListener takes
 * over; with no listener, the activity is finished.
 */
package app.childmode;

import android.app.Activity;

import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate;

/**
 * 物理返回键Delegate
 */
public class BackDelegate extends SimpleDirectiveDelegate {
    private Activity activity;
    private BackListener backListener;

    public BackDelegate(Activity activity) {
        this.activity = activity;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onGoBack() {
        if (activity != null) {
            if (null != backListener) {
                backListener.onBack();
            } else {
                activity.finish();
            }
        }

        // The back event is reported as handled in every case, even when activity is null and
        // nothing runs.
        return true;
    }
}
