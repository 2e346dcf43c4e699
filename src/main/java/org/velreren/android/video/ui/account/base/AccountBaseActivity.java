/*
 * Keeps weak references to the Animatables handed over by QiyiDraweeView, so that pausing stops
 * them and resuming starts them again. Every access to the set locks on the set itself.
 */
package org.velreren.android.video.ui.account.base;

import android.graphics.drawable.Animatable;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 采用一个弱引用集合，统一处理动画的暂停和恢复。
 */
public abstract class AccountBaseActivity extends PBActivity implements QiyiDraweeView.AnimatableCollector {
    protected static final String TAG = "AccountBaseActivity";

    /**
     * Weak references let finished animations be garbage-collected; cleared entries are removed
     * only in collectAnimatables.
     */
    Set<WeakReference<Animatable>> mWeakReferences = new HashSet<>();

    @Override
    public void collectAnimatables(Animatable animatable) {
        synchronized (mWeakReferences) {
            Iterator<WeakReference<Animatable>> iterator = mWeakReferences.iterator();
            while (iterator.hasNext()) {
                // Cleared references are pruned before adding. WeakReference does not override
                // equals, so collecting the same Animatable twice stores two entries.
                if (iterator.next().get() == null) {
                    iterator.remove();
                }
            }
            mWeakReferences.add(new WeakReference<>(animatable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (mWeakReferences) {
            // Cleared references are skipped rather than removed here.
            for (WeakReference<Animatable> reference : mWeakReferences) {
                Animatable animatable = reference.get();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (mWeakReferences) {
            for (WeakReference<Animatable> reference : mWeakReferences) {
                Animatable animatable = reference.get();
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }
}
