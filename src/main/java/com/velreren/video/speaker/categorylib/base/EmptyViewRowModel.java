/*
 * A card row model that shows an EmptyView with optional text, image, fixed height and margins,
 * and turns a tap on it into a custom card event that carries a tag string. The setters only store
 * values. The margins are read once, when the framework creates the view holder. The height, text,
 * drawable and tag are applied on every bind. Margins must therefore be set before the holder is
 * created to have any effect on it.
 */
package com.velreren.video.speaker.categorylib.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.video.speaker.R;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;
import org.velreren.basecard.v3.viewmodel.row.ICustomViewModel;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.EmptyView;

public class EmptyViewRowModel extends AbsViewModel<EmptyViewRowModel.ViewHolder, ICardHelper, ICardAdapter> implements ICustomViewModel {

    /**
     * Finds the empty view in the row layout and sets its top and bottom margins once, at
     * construction time.
     */
    static class ViewHolder extends AbsViewHolder {
        public EmptyView mEmptyView;

        public ViewHolder(View rootView, int topMargin, int bottomMargin) {
            super(rootView);
            mEmptyView = ((EmptyView) findViewById(R.id.empty_view));
            // The cast requires the empty view's parent in card3_empty_view to be a
            // RelativeLayout, otherwise a ClassCastException is thrown here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            lp.topMargin = ConfigUtils.pxToPx(topMargin);
            lp.bottomMargin = ConfigUtils.pxToPx(bottomMargin);
            mEmptyView.setLayoutParams(lp);
        }
    }

    private String mText;
    private Drawable mDrawable;
    private Boolean mAnimastionLoop = true;
    private String mTag;
    /**
     * The default top margin is 114 and the bottom margin is 0. Both pass through ConfigUtils.pxToPx before
     * being applied.
     */
    private int mTopMargin = 114;
    private int mBottomMargin = 0;
    /**
     * Height in pixels for the row root; zero or negative leaves the layout's own height in place.
     */
    private int mHeight;

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public int getModelType() {
        // Every instance asks for the type with the same arguments, keyed only on
        // RowModelType.EMPTY_VIEW.
        return ViewTypeContainer.getViewType(null, RowModelType.EMPTY_VIEW, null, null);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card3_empty_view;
    }

    @Override
    public void onBindViewData(ViewHolder viewHolder, ICardHelper iCardHelper) {
        // Only a positive height overrides the root's layout height, and unlike the margins it is
        // applied without ConfigUtils.pxToPx.
        if (mHeight > 0) {
            final ViewGroup.LayoutParams lp = viewHolder.mRootView.getLayoutParams();
            lp.height = mHeight;
            viewHolder.mRootView.setLayoutParams(lp);
        }

        // A null text or drawable leaves whatever the view already shows.
        if (mText != null) {
            viewHolder.mEmptyView.getTextView().setText(mText);
        }
        if (mDrawable != null) {
            viewHolder.mEmptyView.getImageView().setImageDrawable(mDrawable);
        }

        if (viewHolder != null) {
            // The tag is copied into the event when the row is bound, so a later setTag takes
            // effect only after the next bind.
            final EventData eventData = new EventData<>();
            eventData.setData(mTag);
            eventData.setCustomEventId(103);
            viewHolder.mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the event as "EVENT_CUSTOM" with custom id 103 through the holder's
                    // adapter, as if the view had raised it.
                    EventBinder.manualDispatchEvent(viewHolder.mEmptyView, viewHolder, viewHolder.getAdapter(), eventData, "EVENT_CUSTOM");
                }
            });
        }
    }

    @Override
    public EmptyViewRowModel.ViewHolder onCreateViewHolder(View rootView) {
        // Margins are passed in here, so calling setTopMargin or setBottomMargin afterwards
        // changes only holders created later.
        return new ViewHolder(rootView, mTopMargin, mBottomMargin);
    }

    public void setBottomMargin(int bottomMargin) {
        mBottomMargin = bottomMargin;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }
}
