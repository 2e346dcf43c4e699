/*
 * Shows an EmptyView with a "no search result" animation and text, using the dark asset in dark
 * mode, and turns a tap on it into custom event 103 carrying the tag. The top and bottom margins
 * are read only when a ViewHolder is created, so setTopMargin and setBottomMargin must run before
 * that. Height, drawable, text and tag are read again on every bind.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.card.v3.R;
import org.velreren.context.theme.ThemeUtils;

public class EmptyViewRowModel extends AbsViewModel<EmptyViewRowModel.ViewHolder, ICardHelper, ICardAdapter> implements ICustomViewModel {

    private String mText;
    private String mTag;
    private Drawable mDrawable;
    private Boolean mAnimastionLoop = true;
    /**
     * Margins are in dp and converted by ConfigUtils.dipToPx in the ViewHolder. The defaults are
     * 114 on top and 0 at the bottom.
     */
    private int mTopMargin = 114;
    private int mBottomMargin=0;
    /**
     * A pixel height for the root view. Zero or less leaves the layout's own height unchanged.
     */
    private int mHeight;

    public void setBottomMargin(int mBottomMargin) {
        this.mBottomMargin = mBottomMargin;
    }

    public void setTopMargin(int mTopMargin) {
        this.mTopMargin = mTopMargin;
    }

    public void setDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public int getModelType() {
        // The type depends only on RowModelType.EMPTY_VIEW, so all instances share one view type.
        // A reused holder keeps the margins of the model that first created it.
        return ViewTypeContainer.getViewType(null, RowModelType.EMPTY_VIEW, null, null);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card3_empty_view;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // The margins are captured at this point. Later margin setters affect only holders created
        // after them.
        return new ViewHolder(convertView,mTopMargin,mBottomMargin);
    }

    @Override
    public void onBindViewData(final ViewHolder viewHolder, ICardHelper cardHelper) {

        if(mHeight>0){
            ViewGroup.LayoutParams layoutParams = viewHolder.mRootView.getLayoutParams();
            layoutParams.height = mHeight;
            viewHolder.mRootView.setLayoutParams(layoutParams);
        }

        // With no drawable set, the image view keeps whatever it showed before, which on a reused
        // holder can come from an earlier model.
        if(mDrawable!=null){
            viewHolder.mEmptyView.getImageView().setImageDrawable(mDrawable);
        }


        if (ThemeUtils.isDarkMode(viewHolder.getCardContext().getContext())) {
            viewHolder.mEmptyView.setAnimationWithText("no_search_result_dark.json",false, mText);
        } else {
            viewHolder.mEmptyView.setAnimationWithText("no_search_result.json",false, mText);

        }

        if (viewHolder != null) {
            // A new EventData and click listener are made on each bind, replacing the previous
            // listener. The tap is sent through EventBinder as "EVENT_CUSTOM" with id 103 and the
            // current mTag.
            final EventData eventData = new EventData<>();
            eventData.setData(mTag);
            eventData.setCustomEventId(103);
            viewHolder.mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBinder.manualDispatchEvent(viewHolder.mEmptyView, viewHolder, viewHolder.getAdapter(), eventData, "EVENT_CUSTOM");
                }
            });
        }
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }




    /**
     * The empty_view in card3_empty_view must have RelativeLayout.LayoutParams, or the cast fails.
     * The dp margins are converted to px once, at construction.
     */
    static class ViewHolder extends AbsViewHolder {

        public EmptyView mEmptyView;

        public ViewHolder(View view,int topMargin,int bottomMargin) {
            super(view);
            mEmptyView = (EmptyView) findViewById(R.id.empty_view);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            layoutParams.topMargin  = ConfigUtils.dipToPx(topMargin);
            layoutParams.bottomMargin=ConfigUtils.dipToPx(bottomMargin);
            mEmptyView.setLayoutParams(layoutParams);
        }
    }

    public void setText(String text) {
        this.mText = text;
    }

    /**
     * Set straight as layoutParams.height on the next bind, in pixels.
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }
    
}
