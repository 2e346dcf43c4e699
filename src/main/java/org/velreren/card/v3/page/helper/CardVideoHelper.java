/*
 * Subclass of CardPageLifecycleListener that adds nothing; each constructor passes its arguments
 * unchanged to the parent constructor of the same shape, so all behaviour comes from the parent.
 */
package org.velreren.card.v3.page.helper;

import android.app.Activity;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class CardVideoHelper extends CardPageLifecycleListener {
    /**
     * Defaults to NORMAL window mode with the orientation sensor on.
     */
    public CardVideoHelper(Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView, PtrSimpleLayout mPtrSimpleLayout) {
        super(activity, adapter, pageRootView, mPtrSimpleLayout);
    }

    public CardVideoHelper(Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView, PtrSimpleLayout mPtrSimpleLayout, VideoWindowMode videoWindowMode) {
        super(activity, adapter, pageRootView, mPtrSimpleLayout, videoWindowMode);
    }

    public CardVideoHelper(Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView, PtrSimpleLayout mPtrSimpleLayout, boolean enableOrentation) {
        super(activity, adapter, pageRootView, mPtrSimpleLayout, enableOrentation);
    }

    /**
     * The recycler view also serves as the pull-to-refresh layout, and with no page root view
     * onKeyDown skips the tab pager.
     */
    public CardVideoHelper(Activity activity, IVideoDataContainer adapter, PtrSimpleRecyclerView recyclerView, boolean enable) {
        super(activity, adapter, recyclerView, enable);
    }
}
