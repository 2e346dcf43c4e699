/*
 * Builds a horizontally scrolling row of filter tags in code. createView wraps a RecyclerView in a
 * screen-wide RelativeLayout, and the ViewHolder takes that RecyclerView back as child 0.
 * bindViewData attaches a LeafAdapter kept on the view holder, re-points it at this model when the
 * holder is reused, and after layout scrolls the selected tag into view. The adapter shows one
 * TextView per leaf in mLeafList and records the chosen leaf in the model's selectFilterLeaf.
 * Tapping an unselected tag while a network is available moves the selection and fires the card
 * click through the bound click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.FilterLeaf;
import org.velreren.basecore.card.view.AbstractCardFilterLeafGroup;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FilterLeafGroupCardModel extends AbstractCardFilterLeafGroup<FilterLeafGroupCardModel.ViewHolder> {
    /**
     * The 12dp side padding of the list, converted to pixels once when the class loads.
     */
    private static int mRecyclePadding = UIUtils.dip2px(12.0F);

    private FilterLeaf selectFilterLeaf;
    private LeafAdapter leafAdapter;

    public FilterLeafGroupCardModel(CardStatistics statistics, List bList, CardModelHolder parentModelHolder) {
        super(statistics, bList, parentModelHolder);
    }

    @Override
    public FilterLeafGroupCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new FilterLeafGroupCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public int getModelType() {
        return 111;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        RelativeLayout view = new RelativeLayout(viewGroup.getContext());
        // The outer container is as wide as the display in pixels, and its height wraps the list.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(viewGroup.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(p);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = new RecyclerView(viewGroup.getContext());
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setPadding(mRecyclePadding, 0, mRecyclePadding, 0);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        view.addView(recyclerView);
        return view;
    }

    @Override
    public void bindViewData(Context context, FilterLeafGroupCardModel.ViewHolder holder,
                             ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependenceHandler);
        if (StringUtils.isEmpty(mLeafList)) {
            return;
        }

        // The adapter is stored on the view holder so a reused row keeps it. setDataViewModel
        // swaps in this model's leaf list and selection.
        if (holder.leafAdapter == null) {
            holder.leafAdapter = new LeafAdapter(this, holder, resourcesToolForPlugin);
        } else {
            holder.leafAdapter.setDataViewModel(this, holder);
        }

        leafAdapter = holder.leafAdapter;

        // The adapter is attached only once; later binds just notify it of the new data.
        if (holder.recyclerView.getAdapter() == null) {
            holder.recyclerView.setAdapter(holder.leafAdapter);
        }
        holder.leafAdapter.notifyDataSetChanged();
        // 解决选中位置不在屏幕内的情况
        final ViewHolder viewHolder = holder;
        // This is posted so it runs after layout, when the layout manager can report visible
        // positions. If the selected position is outside the completely visible range, the list
        // scrolls to it. For example, with positions 0 to 3 visible and a selection at 6, it calls
        // scrollToPosition(6).
        holder.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.recyclerView.getLayoutManager();
                int lastShow = layoutManager.findLastCompletelyVisibleItemPosition();
                int firstShow = layoutManager.findFirstCompletelyVisibleItemPosition();
                int toShow = viewHolder.leafAdapter.getSelectPosition();
                if (lastShow < toShow || firstShow > toShow) {
                    layoutManager.scrollToPosition(toShow);
                }
            }
        });
    }

    @Override
    public EventData getClickData(int viewType) {
        return super.getClickData(viewType);
    }

    @Override
    protected void initEventExtra() {
    }


    /**
     * Returns the leaf the adapter last marked as selected. This is null until a binding finds a
     * default or matching leaf, and null again after recycle.
     */
    public FilterLeaf getCurrentFilterLeaf() {
        return selectFilterLeaf;
    }

    public LeafAdapter getLeafAdapter() {
        return leafAdapter;
    }

    /**
     * Clears both model-side references. The adapter kept on the view holder is not touched.
     */
    public void recycle() {
        this.leafAdapter = null;
        this.selectFilterLeaf = null;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        LeafAdapter leafAdapter;
        RecyclerView recyclerView;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            ViewGroup group = (ViewGroup) view;
            //0--recyclerView
            if (group.getChildAt(0) instanceof RecyclerView) {
                recyclerView = (RecyclerView) group.getChildAt(0);
            }
        }
    }

    /**
     * Holds the model and view holder it currently serves, that model's leaf list, and the one
     * TextView shown as selected. setDataViewModel replaces the model, list and holder together.
     */
    public static class LeafAdapter extends RecyclerView.Adapter<LeafViewHolder> {
        private FilterLeafGroupCardModel model;
        private ViewHolder modelViewHolder;
        private List<FilterLeaf> mLeafList;
        private static int padding = UIUtils.dip2px(15);
        private static int height = UIUtils.dip2px(26);
        private int colorId = 0;
        private OnClickListener listener;

        private TextView selectView;

        LeafAdapter(FilterLeafGroupCardModel model, ViewHolder viewholder, ResourcesToolForPlugin toolForPlugin) {
            super();
            if (colorId == 0)
                this.colorId = toolForPlugin.getResourceIdForColor("card_search_text_color");
            setDataViewModel(model, viewholder);
        }

        private void setDataViewModel(FilterLeafGroupCardModel model, ViewHolder viewholder) {
            this.model = model;
            this.mLeafList = model.mLeafList;
            this.modelViewHolder = viewholder;
        }

        @Override
        public int getItemCount() {
            return mLeafList == null ? 0 : mLeafList.size();
        }

        /**
         * Returns the index of the model's selected leaf. It falls back to 0 when the list is
         * empty or the leaf is not in it, including a null selection: indexOf returns -1, which
         * becomes 0.
         */
        int getSelectPosition() {
            int found = 0;
            if (!StringUtils.isEmpty(mLeafList)) {
                found = mLeafList.indexOf(model.selectFilterLeaf);
            }
            return found == -1 ? 0 : found;
        }

        @Override
        public void onBindViewHolder(LeafViewHolder holder, final int position) {
            final FilterLeaf leaf = mLeafList.get(position);
            holder.textView.setTag(position);

            // The default color list is restored first, because the view may be reused from a leaf
            // with its own font_color. A font_color that converts to an int other than -1 then
            // overrides it.
            holder.textView.setTextColor(holder.textView.getResources().getColorStateList(colorId));
            int textColor = StringUtils.toInt(leaf.font_color, -1);
            if (textColor != -1) {
                holder.textView.setTextColor(textColor);
            }

            holder.textView.setText(leaf.name);
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = v instanceof TextView ? (TextView) v : null;
                    // Tapping the tag that is already selected does nothing.
                    if (tv != null && (int) tv.getTag() == getSelectPosition()) {
                        return;
                    }
                    // Clicks are ignored until some tag has been selected, because selectView is
                    // the view the click is dispatched from below.
                    if (LeafAdapter.this.selectView == null) {
                        return;
                    }
                    // Without an available network, a toast is shown and the old selection stays.
                    if (NetWorkTypeUtils.getAvailableNetWorkInfo(v.getContext()) == null) {
                        ToastUtils.toastCustomView(v.getContext(), 0);
                        return;
                    }
                    // The selection moves first so that selectView is the tapped view. The click
                    // data for the tapped position is bound onto it, and performClick then
                    // dispatches that binding.
                    setSelectedViewItem(tv);
                    Bundle bundle = null;
                    // Only on a search page is an extra s_ptype of "0-<ptype>-3" sent; for
                    // example, ptype 5 gives "0-5-3". Otherwise the bundle is null.
                    if (model.isInSearchPage) {
                        bundle = new Bundle();
                        bundle.putString("s_ptype",  "0-" + model.ptype + "-3");
                    }
                    modelViewHolder.bindClickData(selectView, model.getClickData((int) v.getTag()),
                            32, bundle);
                    selectView.performClick();// 触发点击事件
                }
            };
            OnClickListener onClickListener = listener;
            holder.textView.setOnClickListener(onClickListener);
            // When nothing is selected yet, a leaf bound with defaultSelected "1" becomes the
            // selection. After that, the leaf whose id equals the selected id is selected. Every
            // other view is deselected, which matters because item views are reused.
            if (model.selectFilterLeaf == null && "1".equals(leaf.defaultSelected)) {
                setSelectedViewItem(holder.textView);
                setSelectFilterLeaf(leaf);
            } else if (model.selectFilterLeaf != null && model.selectFilterLeaf.id.equals(leaf.id)) {
                setSelectedViewItem(holder.textView);
                setSelectFilterLeaf(leaf);
            } else {
                setSelectedViewItem(holder.textView, false);
            }
        }

        @Override
        public LeafViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundResource(R.drawable.text_background_round);
            // Each tag has a fixed 26dp height, a width that wraps its text, and 15dp of side
            // padding, with 14dp centered text.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, 0, padding, 0);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(textView.getResources().getColorStateList(colorId));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            return new LeafViewHolder(textView);
        }

        public void setSelectFilterLeaf(FilterLeaf leaf) {
            model.selectFilterLeaf = leaf;
        }

        public void setSelectedViewItem(TextView clickView) {
            setSelectedViewItem(clickView, true);
        }

        /**
         * When selected is true, the previous selectView is deselected unless it is the same view,
         * and this view becomes selectView. When false, only this view's selected state is
         * cleared, and selectView is left as it was.
         */
        void setSelectedViewItem(TextView clickView, boolean selected) {
            if (selected) {
                if (selectView != null && clickView != selectView) {
                    selectView.setSelected(false);
                }
                selectView = clickView;
                selectView.setSelected(true);
            } else {
                clickView.setSelected(false);
            }
        }
    }

    /**
     * Holds the single TextView that forms the whole item view.
     */
    static class LeafViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        LeafViewHolder(TextView view) {
            super(view);
            textView = view;
        }

    }
}
