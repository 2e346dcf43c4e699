/*
 * ViewSwitcher that cycles through a list of tips using MetaView children, with an IViewRender
 * callback filling a child for a given index. setTotalSize resets the index to 0, and showFirst
 * renders the current index into the visible child. nextTips advances the index, renders into the
 * hidden child, then flips to it.
 */
package com.velreren.video.speaker.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.widget.MetaView;

public final class TipsAutoSwitcherView extends ViewSwitcher {

    public interface IViewRender {
        void render(int index, MetaView view);
    }

    private IViewRender mViewRender;
    private int mIndex;
    private int mTotalSize;

    public TipsAutoSwitcherView(Context ctx) {
        super(ctx);
    }

    public TipsAutoSwitcherView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public final void setViewRender(IViewRender viewRender) {
        mViewRender = viewRender;
    }

    public final void setTotalSize(int size) {
        mTotalSize = size;
        mIndex = 0;
    }

    public final void showFirst() {
        if (mViewRender != null) {
            mViewRender.render(mIndex, getCurrentView());
        }
    }

    public final void nextTips() {
        // With zero or one tip there is nothing to switch to, so the index and the displayed view
        // stay unchanged.
        if (mTotalSize <= 1) {
            DebugLog.d("TipsAutoSwitcherView", "tips size less than 1, return");
            return;
        }
        // The index wraps around: with 3 tips, index 2 becomes (2 + 1) % 3 = 0.
        this.mIndex = (mIndex + 1) % mTotalSize;
        if (mViewRender != null) {
            // The hidden child is filled before showNext, so the flip reveals a tip that is
            // already rendered.
            mViewRender.render(mIndex, getNextView());
        }
        showNext();
    }

    public final void addMetaView(MetaView metaView, FrameLayout.LayoutParams layoutParams) {
        super.addView((View) metaView, -1, (ViewGroup.LayoutParams) layoutParams);
    }

    @Override
    public MetaView getCurrentView() {
        View currentView = super.getCurrentView();
        // A child that is not a MetaView yields null, and that null is passed to the renderer as
        // it is.
        return currentView instanceof MetaView ? (MetaView) currentView : null;
    }

    @Override
    public MetaView getNextView() {
        View nextView = super.getNextView();
        return nextView instanceof MetaView ? (MetaView) nextView : null;
    }
}
