/*
 * Card model for an empty-state cell inflated from the "card_empty_view" layout. A caller can
 * supply a custom view through setCustomView; binding then swaps the inflated children out for
 * that view, centered, with an optional fixed height. The ViewHolder remembers the removed
 * children, so a recycled holder later bound without a custom view gets its original content back.
 * The custom-view path casts the root to RelativeLayout, so the layout's root must be one.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.utils.ModeUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class EmptyViewCardModel extends AbstractCardModel<EmptyViewCardModel.ViewHolder> {
    protected View mCustomView; // 需要展示的自定义view
    /**
     * A value of zero or less makes the custom view wrap its content height.
     */
    protected int mModelHeight; // 组件自定义高度

    public EmptyViewCardModel(int height, CardModelHolder cardModelHolder) {
        super(null, cardModelHolder);
        mModelHeight = height;
    }

    @Override
    public EmptyViewCardModel.ViewHolder onCreateViewHolder(View view,
                                                            ResourcesToolForPlugin resourceToolForPlugin) {
        return new EmptyViewCardModel.ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(
            Context context, ViewHolder viewHolder,
            ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        if (mCustomView != null) {
            RelativeLayout rootView = (RelativeLayout) viewHolder.mRootView;
            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            // If the custom view is already inside this root, the swap was done on an earlier bind
            // and is skipped.
            if (parent != rootView) {
                if (parent != null) {
                    // A view can have only one parent, and addView throws if it still has one, so
                    // it is detached first, for example from another holder's root that showed it
                    // before.
                    parent.removeView(mCustomView);
                }
                // Originals are captured only once, so swapping in a second custom view does not
                // record the first custom view as an original child.
                if (viewHolder.mEmptyChildren == null) {
                    viewHolder.mEmptyChildren = new View[rootView.getChildCount()];
                    for (int i = 0; i < viewHolder.mEmptyChildren.length; i++) {
                        viewHolder.mEmptyChildren[i] = rootView.getChildAt(i);
                    }
                }
                rootView.removeAllViews();
                // Width always wraps its content; height is mModelHeight when positive, for
                // example 300 gives 300 px, and otherwise wraps as well.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mModelHeight <= 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : mModelHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootView.addView(mCustomView, params);
            }
        } else if (viewHolder.mEmptyChildren != null) {
            // Puts back the inflated children that a previously bound custom view replaced.
            ViewGroup rootView = (ViewGroup) viewHolder.mRootView;
            rootView.removeAllViews();
            for (View child : viewHolder.mEmptyChildren) {
                rootView.addView(child);
            }
            // Cleared so the next custom-view bind captures the children fresh.
            viewHolder.mEmptyChildren = null;
        }
        EventData data = new EventData(this, null);
        // Clicks are bound to the custom view when one is shown, otherwise to the whole root.
        viewHolder.bindClickData((mCustomView == null ? viewHolder.mRootView : mCustomView), data, 10000);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin,
                "card_empty_view");
    }

    @Override
    public int getModelType() {
        // Pad mode takes its type from getPadModeType; every other mode returns the fixed 6.
        if (ModeUtils.isPadMode()) {
            return getPadModeType();
        }
        return 6;
    }

    @Override
    public void onRemove() {

    }

    /**
     * Takes effect only at the next bindViewData; passing null makes that bind restore the
     * inflated children.
     */
    public void setCustomView(View mCustomView) {
        this.mCustomView = mCustomView;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        View[] mEmptyChildren; // inflated children removed while a custom view is shown

        ViewHolder(View view,
                   ResourcesToolForPlugin resourceToolForPlugin) {
            super(view, resourceToolForPlugin);
        }
    }

}
