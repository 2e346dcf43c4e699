/*
 * Builds a vertical stack of horizontally scrolling tag rows, one for each category group of the
 * card, and turns a tag tap into a selection change followed by an action. dispatchOnBindViewData
 * clears the root layout and rebuilds every row through addCategoryFilterRow. Each row is backed
 * by a LeafAdapter that looks up its group from the card by row index. The adapter stores the
 * chosen position in the group's selectIndex, so the choice survives rebinding. A tap that passes
 * the same-tag and network checks updates that index and calls doAction. doAction hands off to the
 * first present of the outer click listener, the head-label callback or the switch action, and
 * then also calls the optional UI listener.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.net.NetworkUtils;

import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.v3.R;

public class CategoryTagRowModel extends AbsRowModel {

    /**
     * Left, right and bottom padding of each tag row, 12 dp in pixels. It is also part of the
     * view-type key built in getModelType.
     */
    private int mRecyclePadding;
    private Card mCard;
    /**
     * Root of the most recent bind. It is reassigned on every bind and exposed by getRootLayout.
     */
    private LinearLayout rootLayout;
    /**
     * Looked up again on each bind when the adapter's fetcher chain is complete; otherwise it
     * keeps whatever an earlier bind left.
     */
    private IAction<IActionContext> mSwitchAction;
    /**
     * Set in dispatchOnBindViewData before the tag rows are built, so it is in place by the time
     * any tag can be tapped. doAction reads its adapter and action context.
     */
    private AbsViewHolder mViewHolder;
    //用户传入的itemClick,这种主要给逻辑处理的点击事件
    private View.OnClickListener outItemClick;

    //用户传入的TinyItem,这种是UI的点击事件使用
    private View.OnClickListener outTinyVideoItemClick;

    /**
     * Tried second in doAction: only when outItemClick is null, and ahead of mSwitchAction.
     */
    private HeadLabelAction mHeadLabelAction;

    public void setmHeadLabelAction(HeadLabelAction mHeadLabelAction) {
        this.mHeadLabelAction = mHeadLabelAction;
    }

    /**
     * Takes the same arguments doAction passes to the switch action, so either can be plugged in.
     * doAction ignores the returned boolean.
     */
    public interface HeadLabelAction {
        boolean doAction(View v, AbsViewHolder viewHolder, ICardAdapter adapter, String data, EventData eventData, int evenId, IActionContext context);
    }

    /**
     * The tag rows are built from card; the view type in getModelType is built from cardHolder's
     * card instead.
     */
    public CategoryTagRowModel(CardModelHolder cardHolder, ICardMode mode, int rowSpan,
                               RowModelType rowType, Card card) {
        super(cardHolder, mode, rowSpan, rowType);
        this.mCard = card;
        mRecyclePadding = ConfigUtils.dip2px(12);
    }

    @Override
    public int getModelType() {
        // Zero means not yet computed, so the type is built on the first call and cached for super
        // to return afterwards.
        if (mModelType == 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, mRecyclePadding);
        }
        return super.getModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A bare vertical container; its rows are added at bind time, not here.
        LinearLayout layout = new LinearLayout(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View view) {
        return new RowViewHolder(view);
    }

    @Override
    public void dispatchOnBindViewData(RowViewHolder holder, ICardHelper cardAdapterHelper) {
        super.dispatchOnBindViewData(holder, cardAdapterHelper);
        // A root view that is not a LinearLayout gets only the super bind and no tag rows.
        if(!(holder.mRootView instanceof LinearLayout)){
            return;
        }
        rootLayout = (LinearLayout) holder.mRootView;
        this.mViewHolder = holder;
        // Each link of the chain is null-checked before the action lookup.
        if(holder.getAdapter() != null && holder.getAdapter().getActionListenerFetcher() != null && holder.getAdapter().getActionListenerFetcher().obtainActionFinder() != null){
            mSwitchAction = holder.getAdapter().getActionListenerFetcher().obtainActionFinder().findAction(114);
        }
        // Clearing first keeps a rebind from stacking duplicate rows. Each bind therefore creates
        // fresh RecyclerViews and adapters.
        rootLayout.removeAllViews();
        addCategoryFilterRow(rootLayout);
    }

    public void addCategoryFilterRow(LinearLayout rootLayout) {
        // One row for each category group; an empty group list leaves the container empty.
        for (int i = 0; i < mCard.categoryGroups.size(); i++) {
            RecyclerView view = new RecyclerView(rootLayout.getContext());
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtils.dip2px(42)));
            // The 12 dp bottom padding inside a 42 dp row leaves 30 dp, which is the tag height
            // set in LeafAdapter.
            view.setPadding(mRecyclePadding, 0, mRecyclePadding, mRecyclePadding);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootLayout.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            view.setLayoutManager(linearLayoutManager);
            // Lets tags scroll through the side padding instead of being clipped at its edge.
            view.setClipToPadding(false);
            // The adapter receives the model and the row index and reads its group through
            // getCard() at construction. A later setCard affects only rows built after it.
            view.setAdapter(new LeafAdapter(this, i));

            rootLayout.addView(view);
        }
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(Card card) {
        this.mCard = card;
    }

    /**
     * Each list item is a bare TextView, which the holder keeps typed.
     */
    static class LeafViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        LeafViewHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }

    public static class LeafAdapter extends RecyclerView.Adapter<LeafViewHolder> {

        /**
         * Row index, stored on each tag under R.id.row.
         */
        private int mRowIndex;
        /**
         * Tag view last selected in this row. It is deselected when another tag is selected.
         */
        private View selectView;
        /**
         * Its selectIndex is the shared selection state: -1 means no position chosen yet, so each
         * leaf's defaultSelected decides.
         */
        private CategoryGroup categoryGroup;
        private List<CategoryLeaf> leafList;
        private int padding = ConfigUtils.dip2px(12);
        private int height = ConfigUtils.dip2px(30);
        private CategoryTagRowModel mCategoryTagRowModel;

        LeafAdapter(CategoryTagRowModel rowModel, int rowIndex) {
            mRowIndex = rowIndex;
            this.categoryGroup = rowModel.getCard().categoryGroups.get(rowIndex);
            this.leafList = categoryGroup.categoryLeafList;
            this.mCategoryTagRowModel = rowModel;
        }

        @Override
        public int getItemCount() {
            // A group with no leaf list shows no tags.
            return leafList == null ? 0 : leafList.size();
        }

        @Override
        public void onBindViewHolder(LeafViewHolder holder, int position) {
            CategoryLeaf leaf = leafList.get(position);
            holder.textView.setText(leaf.leafName);
            // The plain tag holds the position. selectItem, the repeat-tap check and doAction's
            // first-tag test all read it back.
            holder.textView.setTag(position);
            holder.textView.setTag(R.id.row, mRowIndex);
            // Example: with selectIndex -1, binding leaf 2 whose defaultSelected is 1 calls
            // selectItem, which sets selectIndex to 2. Later binds then select only position 2.
            if (categoryGroup.selectIndex == -1) {
                if (leaf.defaultSelected == 1) {
                    selectItem(holder.textView);
                } else {
                    holder.textView.setSelected(false);
                }
            } else if (position == categoryGroup.selectIndex) {
                selectItem(holder.textView);
            } else {
                holder.textView.setSelected(false);
            }

            // The typeface follows the selection state just set, so the selected tag is bold and
            // the others are normal.
            boolean selected = holder.textView.isSelected();
            holder.textView.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @Override
        public LeafViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundResource(R.drawable.filter_text_background_round);
            // Width wraps the text and height is fixed at 30 dp. The 6 dp right margin spaces the
            // tags apart.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

            textView.setGravity(Gravity.CENTER);
            layoutParams.rightMargin = ConfigUtils.dip2px(6);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(padding, 0, padding, 0);
            // A color state list, so the text color follows setSelected.
            textView.setTextColor(textView.getResources().getColorStateList(R.color.card_search_text_color_new));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already selected does nothing.
                    if (v.getTag() instanceof Integer) {
                        if (((Integer) v.getTag()) == categoryGroup.selectIndex) {
                            return;
                        }
                    }

                    // With no available network, the tap shows a toast and leaves the selection
                    // unchanged.
                    if (NetworkUtils.getAvailableNetWorkInfo(v.getContext()) == null) {
                        ToastUtils.toastCustomView(v.getContext(), 0);
                        return;
                    }
                    selectItem(v);

                    // After selectItem, selectIndex is the tapped position, so this clears the
                    // default flag on the newly selected leaf. The size check guards the get.
                    if (leafList != null && categoryGroup.selectIndex < leafList.size()) {
                        CategoryLeaf categoryLeaf = leafList.get(categoryGroup.selectIndex);
                        categoryLeaf.defaultSelected = 0;
                    }
                    mCategoryTagRowModel.doAction(v);
                }
            });

            return new LeafViewHolder(textView);
        }

        /**
         * Deselects the previous view, selects v and records v's position in the group, so the row
         * keeps a single selected position. It is called during binding as well as on taps.
         */
        private void selectItem(View v) {
            if (selectView != null) {
                selectView.setSelected(false);
            }
            selectView = v;
            selectView.setSelected(true);
            // Relies on the Integer position tag that onBindViewHolder sets.
            categoryGroup.selectIndex = (Integer) v.getTag();
        }
    }

    /**
     * Only the first present of outItemClick, mHeadLabelAction and mSwitchAction runs.
     * outTinyVideoItemClick runs afterwards in every case.
     */
    private void doAction(View v) {
        if (outItemClick != null) {
            outItemClick.onClick(v);
        } else if(mHeadLabelAction != null){
            EventData eventData = new EventData();
            eventData.setData(mCard);
            eventData.setModel(this);
            // Tapping position 0 adds hit_all_tag=1; taps on other positions send no such param.
            if ((Integer) v.getTag() == 0) {
                eventData.addParams("hit_all_tag", "1");
            }
            // Both callbacks receive an empty data string and event id 0.
            mHeadLabelAction.doAction(v, mViewHolder, mViewHolder.getAdapter(), "", eventData, 0, mViewHolder.getAdapter().getActionListenerFetcher().obtainActionContext());
        }else if (mSwitchAction != null) {
            EventData eventData = new EventData();
            eventData.setData(mCard);
            eventData.setModel(this);
            if ((Integer) v.getTag() == 0) {
                eventData.addParams("hit_all_tag", "1");
            }
            mSwitchAction.doAction(v, mViewHolder, mViewHolder.getAdapter(), "", eventData, 0, mViewHolder.getAdapter().getActionListenerFetcher().obtainActionContext());
        }

        // Runs in addition to whichever handler above ran, and also when none of them did.
        if (outTinyVideoItemClick != null) {
            outTinyVideoItemClick.onClick(v);
        }
    }

    public void setOutItemClick(View.OnClickListener itemClick) {
        outItemClick = itemClick;
    }

    public void setOutTinyVideoItemClick(View.OnClickListener itemClick) {
        outTinyVideoItemClick = itemClick;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
    }

    /**
     * Reports no video regardless of setHasVideo, which stores nothing.
     */
    @Override
    public boolean hasVideo() {
        return false;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }
}
