/*
 * Renders a horizontally scrolling row of rounded text labels, one per entry of the model's block
 * list. createView builds a bare horizontal RecyclerView, and ViewHolder casts that same view back
 * to use it as both card root and list. bindViewData creates one LableAdapter per holder on first
 * bind and keeps it. On every bind it hands the adapter this model, the resource tool and the
 * holder, then calls notifyDataSetChanged. The adapter builds each label in code, shows the
 * click_event text of its entry, and sends taps through the card holder's bindClickData with the
 * click data at the same position.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HotLabelCardModel<VH extends HotLabelCardModel.ViewHolder> extends AbstractCardItem<VH> {

    public HotLabelCardModel(CardStatistics statistics, List<_B> blist,
                             CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        // The width fills the parent and the height wraps content, so the row is only as tall as
        // its labels; this RecyclerView is itself the card root, which ViewHolder relies on when
        // it casts convertView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = new RecyclerView(viewGroup.getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(layoutParams);
        return recyclerView;
    }

    @Override
    public int getModelType() {
        return 39;
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, mResourceTool, iDependenceHandler);
        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        // The adapter is created only once per holder and stays on its RecyclerView across
        // rebinds; later binds only swap the model, tool and holder it points to.
        if (holder.lableAdapter == null) {
            holder.lableAdapter = this.getLableAdapter();
            holder.recyclerView.setAdapter(holder.lableAdapter);
        }
        // setModel must run before notifyDataSetChanged because it refreshes bList, which
        // getItemCount reads. The resource tool must also be in place before the first label is
        // created, since onCreateViewHolder reads it for the text colour.
        holder.lableAdapter.setModel(this);
        holder.lableAdapter.setResourcesTool(mResourceTool);
        holder.lableAdapter.setViewHolder(holder);
        holder.lableAdapter.notifyDataSetChanged();
    }

    @NonNull
    protected LableAdapter getLableAdapter() {
        return new LableAdapter();
    }

    @Override
    public VH onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        // The cast is unchecked: it holds when VH is ViewHolder itself, so a subclass that narrows
        // VH must override this method.
        return (VH) new ViewHolder(view, mResourceTool);
    }

    protected static class LableAdapter extends RecyclerView.Adapter<LableAdapter.LableViewHodler> {

        protected HotLabelCardModel model;
        protected ResourcesToolForPlugin resourcesTool;
        protected HotLabelCardModel.ViewHolder modelViewHolder;
        protected List<_B> bList;
        /**
         * 5dp converted to pixels once per adapter; it is used as each label's left and right
         * margin and, times four, as its horizontal text padding.
         */
        protected int margin = UIUtils.dip2px(5.0F);
        /**
         * Loaded on the first label created and then shared by every later label of this adapter.
         */
        protected ColorStateList cardTextLinkColor;

        @Override
        public int getItemCount() {
            // Zero until setModel has been called, or when the model's list is null.
            return bList == null ? 0 : bList.size();
        }

        @Override
        public LableViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            OuterFrameTextView lable = new OuterFrameTextView(parent.getContext());
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (cardTextLinkColor == null) {
                cardTextLinkColor = parent.getContext().getResources().getColorStateList(resourcesTool.getResourceIdForColor("card_textlink"));
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            lable.setOuterFrameType(OuterFrameTextView.FrameType.ROUND_PADDING);
            lable.setOuterFrameBgColor(0xFFF5F5F5);
            lable.setLayoutParams(layoutParams);
            lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            lable.setTextColor(cardTextLinkColor);
            lable.setIncludeFontPadding(false);
            // With the 5dp margin, labels get 20dp of horizontal padding and 8dp of vertical
            // padding.
            lable.setPadding(margin * 4, UIUtils.dip2px(parent.getContext(), 8), margin * 4, UIUtils.dip2px(parent.getContext(), 8));
            // Long labels stay on one line and are cut with an ellipsis at the end.
            lable.setLines(1);
            lable.setEllipsize(TextUtils.TruncateAt.END);
            lable.setGravity(Gravity.CENTER);
            return new LableViewHodler(lable);
        }

        @Override
        public void onBindViewHolder(LableViewHodler holder, int position) {
            _B cardItemModel = bList.get(position);
            // An entry without click_event still takes a position but collapses to GONE, so it
            // takes no width in the row.
            if (cardItemModel.click_event != null) {
                holder.labTextview.setText(cardItemModel.click_event.txt);
                holder.labTextview.setVisibility(View.VISIBLE);
                // Click data is fetched by adapter position, so click data index i must belong to
                // block i.
                modelViewHolder.bindClickData(holder.labTextview, model.getClickData(position));
            } else {
                holder.labTextview.setVisibility(View.GONE);
            }
        }

        public void setModel(HotLabelCardModel model) {
            this.model = model;
            // The list is cached here, so the adapter sees changes to the model's list only after
            // the next setModel.
            bList = model.getBList();
        }

        public void setResourcesTool(ResourcesToolForPlugin resourcesTool) {
            this.resourcesTool = resourcesTool;
        }

        public void setViewHolder(HotLabelCardModel.ViewHolder modelViewHolder) {
            this.modelViewHolder = modelViewHolder;
        }

        static class LableViewHodler extends RecyclerView.ViewHolder {
            TextView labTextview;

            public LableViewHodler(View itemView) {
                super(itemView);
                // The item view is the label itself, so no child lookup is needed.
                labTextview = (TextView) itemView;
            }
        }

    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView recyclerView;
        LableAdapter lableAdapter;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
            super(convertView, mResourceTool);
            recyclerView = (RecyclerView) convertView;
        }
    }
}
