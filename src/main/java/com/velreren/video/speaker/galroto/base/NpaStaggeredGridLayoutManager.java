/*
 * A staggered grid layout manager that reports no support for predictive item animations, so
 * RecyclerView skips its predictive pre-layout pass.
 */
package com.velreren.video.speaker.galroto.base;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager without predictive item animations.
 */
public final class NpaStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public NpaStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
