package org.velreren.basecard.common.cache;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Makes copies of a layout by inflating it again, without a parent.
 */
public class LayoutViewCopyable implements Copyable<View> {

    private final int mLayoutId;
    private final WeakReference<Activity> mActivity;

    public LayoutViewCopyable(int layoutId, Activity activity) {
        mLayoutId = layoutId;
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public View copyOf() {
        Activity activity = mActivity.get();
        if (activity == null) {
            return null;
        }
        return LayoutInflater.from(activity).inflate(mLayoutId, null, false);
    }

    @Override
    public long getTimeStamp() {
        return 0L;
    }
}
