/*
 * Receives list scroll callbacks: the visible item range on each scroll, and scroll-state changes.
 */
package org.velreren.basecard.common.video.view.abs;

import android.view.ViewGroup;

public interface IScrollObserver {
    void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(ViewGroup parent, int scrollState);
}
