/*
 * Base for one-time initialization tied to an activity and a root view: performInitializeInternal
 * sets mHasPerformed before calling onPerformInitialize, so later calls do nothing, even after an
 * exception.
 */
package lifecycle;

import android.app.Activity;

public abstract class LifecycleInitializer {
    private static final String TAG = "WALifecycleOwner";
    private boolean mHasPerformed = false;

    /**
     * 仅在首次调用时执行 onPerformInitialize
     */
    public void performInitializeInternal(boolean activingState) {
        if (!mHasPerformed) {
            mHasPerformed = true;
            onPerformInitialize(activingState);
        }
    }

    public abstract Activity getActivity();

    public abstract int getRootViewId();

    public abstract void onPerformInitialize(boolean activingState);
}
