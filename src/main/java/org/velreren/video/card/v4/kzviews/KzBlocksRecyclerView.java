/*
 * Hosts a row's blocks inside a RecyclerView that is built as a horizontal list, a vertical list
 * or a grid, with the choice and span count set by static view tasks before the holder is created.
 * createViewHolder2 builds the RecyclerView, a KzBlocksRecyclerAdapter and, for horizontal lists
 * only, a scroll listener. bindData stores the row model and detaches the captured
 * IBlockCollection child, and bindRecyclerView then gives both to the adapter. On bind the saved
 * scroll position is restored, and the visible range is reported to the row model after layout.
 * The saved position and offset are written back by KzRecyclerBlockHorizontalListener when
 * scrolling stops.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KzViewGroup;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.record.KzViewHolderUtils;
import com.velreren.kaizen.kzview.val.Val;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.viewmodel.IRowViewDataBinder;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;
import org.velreren.basecard.v4.viewmodel.row.IBlockCollection;
import org.velreren.card.v3.R;

public class KzBlocksRecyclerView extends KzViewGroup implements IVisibleBlocksCollector {

    /**
     * Task table shared by all instances and keyed by task id. getKzViewTask reads it only when
     * the superclass has no task for that id.
     */
    private static Map<Integer, IKzViewTask> sTasks = new HashMap<>();

    static {
        sTasks.put(10001, new LayoutManagerTask());
        sTasks.put(10001, new SpanCountTask());
    }

    private int mLayoutManagerType = 1;    //1:horizontal_linear, 2:vertical_linear, 3:grid
    /**
     * Adapter position of the first visible item. It is written by the horizontal listener when a
     * scroll settles and restored in bindRecyclerView.
     */
    private int mVisibleItemPos;
    /**
     * Left pixel edge of the first attached child, saved together with mVisibleItemPos and passed
     * as the scroll offset on restore.
     */
    private int mXOffset;
    /**
     * Used only when mLayoutManagerType is 3. It is written by SpanCountTask and has no effect on
     * holders that already exist.
     */
    private int mSpanCount;

    private DynamicRowModel mDynamicRowModel;
    /**
     * The child view that implements IBlockCollection, captured in bindChildData. It is removed as
     * a child in bindData but kept here and handed to the adapter.
     */
    private IBlockCollection mBlockCollection;

    /**
     * GridLayoutManager extends LinearLayoutManager, so every branch yields a LinearLayoutManager.
     * That is why the instanceof checks in getVisibleBlocks and the runnable also pass for grids.
     * Any type code other than 1, 2 or 3 falls back to horizontal.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager;

        switch (mLayoutManagerType) {
            case 1:
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,  false);
                break;
            case 2:
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,  false);
                break;
            case 3:
                layoutManager = new GridLayoutManager(getContext(), mSpanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,  false);
        }

        return layoutManager;
    }

    private ViewHolder getViewHolder(RecyclerView recycleView) {
        return (ViewHolder) KzViewHolderUtils.getKzViewHolder(recycleView);
    }

    protected RecyclerView createRecyclerView(Context context, ViewGroup parent) {
        return new RecyclerView(context);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {

        return createRecyclerView(context, parent);
    }

    @Override
    protected KzViewHolder newViewHolder(View view) {
        return createViewHolder2((RecyclerView) view);
    }

    private class KzRecycleViewLayoutParams extends KzViewGroup.KzLayoutParams {

    }

    /**
     * The layout manager must be set before isHorizontalScroll runs, because that check reads it.
     * Because of this, only a horizontal LinearLayoutManager gets a scroll listener, and
     * horizontalScrollListener stays null otherwise.
     */
    protected KzViewHolder createViewHolder2(RecyclerView itemView) {
        ViewHolder holder = new ViewHolder(itemView);

        itemView.setId(R.id.recycler);
        itemView.setLayoutManager(createLayoutManager());

        KzBlocksRecyclerAdapter adapter = new KzBlocksRecyclerAdapter();
        itemView.setAdapter(adapter);
        holder.blocksAdapter = adapter;


        //添加横向滚动listener，用于更新row里面的blocks list。
        if (isHorizontalScroll(itemView)) {
            KzRecyclerBlockHorizontalListener horizontalListener = new KzRecyclerBlockHorizontalListener(holder);
            holder.horizontalScrollListener = horizontalListener;
            itemView.addOnScrollListener(horizontalListener);
        }

        return holder;
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams lp, KzViewHolder holder) {
        bindRecyclerView((RecyclerView) view ,lp, holder);
    }

    /**
     * This calls super.onBindInnerAlign and not the override, because the override in this class
     * routes back into this method and would recurse.
     */
    protected void bindRecyclerView(final RecyclerView itemView, final ViewGroup.LayoutParams lp, final KzViewHolder holder) {
        super.onBindInnerAlign(itemView, lp, holder);

        final ViewHolder viewHolder = getViewHolder(itemView);
        viewHolder.blocksAdapter.setRowModel(mDynamicRowModel);
        viewHolder.blocksAdapter.setBlocksContainer(mBlockCollection);

        // The horizontal check succeeds only when the holder created a listener, so
        // horizontalScrollListener is non-null here. The call restores the saved item at the saved
        // offset, for example position 3 with offset -40 puts item 3's left edge 40px before the
        // start.
        if (isHorizontalScroll((RecyclerView) getView())) {
            viewHolder.horizontalScrollListener.setKzRecyclerBlock(this);
            ((LinearLayoutManager) ((RecyclerView) getView()).getLayoutManager()).scrollToPositionWithOffset(mVisibleItemPos, mXOffset);
        }

        // The runnable is posted so that it runs after the pending layout pass, when the first and
        // last visible positions match the newly bound data.
        itemView.post(updateVisibleRangeRunnable);
    }

    @Override
    protected void onBindInnerAlign(ViewGroup alignView, ViewGroup.LayoutParams lp, KzViewHolder holder) {
        bindRecyclerView(((RecyclerView) alignView), lp, holder);
    }

    @Override
    public KzViewGroup.KzLayoutParams generateLayoutParams() {
        return new KzRecycleViewLayoutParams();
    }

    @Override
    protected void bindChildData(IKaizenView childView, IDataBinder childBinder) {
        // Requires an IRowViewDataBinder; a binder of any other type fails the cast.
        bindChildData(childView, (IRowViewDataBinder) childBinder);
    }

    protected void bindChildData(IKaizenView childView, IRowViewDataBinder childBinder) {
        super.bindChildData(childView, childBinder);

        // Only a child that implements IBlockCollection is remembered, and a later match replaces
        // an earlier one.
        if (childView instanceof IBlockCollection ) {
            mBlockCollection = (IBlockCollection) childView;
        }
    }

    @Override
    public void bindData(IDataBinder dataBinder) {
        bindData((IRowViewDataBinder) dataBinder);
    }

    public void bindData(IRowViewDataBinder rowViewDataBinder) {
        super.bindData(rowViewDataBinder);

        // This runs after the base binding. The collection is no longer a child of this group but
        // stays referenced, and the adapter gets it in bindRecyclerView.
        if (mBlockCollection != null) {
            removeChild((IKaizenView) mBlockCollection);
        }

        mDynamicRowModel = rowViewDataBinder.getRowModel();
    }

    @Override
    public IKzViewTask getKzViewTask(int taskId) {
        IKzViewTask task = super.getKzViewTask(taskId);
        // Tasks from the superclass take precedence over the static table.
        return (task == null) ? sTasks.get(taskId) : task;
    }

    @Override
    public boolean manualCardShowPingback() {
        return false;
    }

    @Override
    public List<Block> getVisibleBlocks() {
        // Returns null when there is no view or the layout manager is not linear. Otherwise it
        // returns a possibly empty list.
        if (getView() == null) {
            return null;
        }

        ViewHolder viewHolder = getViewHolder((RecyclerView) getView());

        RecyclerView.LayoutManager layoutManager = ((RecyclerView)getView()).getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
        // Example: first 2 and last 4 give capacity 3 and blocks from positions 2, 3 and 4. When
        // both are -1 the capacity is 1 and the loop does not run, so the list is empty. Positions
        // without a block are skipped.
        List<Block> list = new ArrayList<>(lastVisiblePos - firstVisiblePos + 1);
        // positions are -1 when nothing is laid out
        for (int pos = Math.max(firstVisiblePos, 0); pos <= lastVisiblePos; pos++) {
            Block b = null;
            if (viewHolder.blocksAdapter != null) {
                List<AbsBlockModel> blockModels = viewHolder.blocksAdapter.getBlockModelList();
                if (blockModels != null) {
                    b = blockModels.get(pos).getBlock();
                }
            }

            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }

    public int getVisibleItemPos() {
        return mVisibleItemPos;
    }

    public void setVisibleItemPos(int visibleItemPos) {
        this.mVisibleItemPos = visibleItemPos;
    }

    public int getXOffset() {
        return mXOffset;
    }

    public void setXOffset(int xOffset) {
        this.mXOffset = xOffset;
    }

    protected DynamicRowModel getDynamicRowModel() {
        return mDynamicRowModel;
    }

    @Override
    protected IKaizenView createCopy() {
        // Returns a fresh, unbound instance whose fields start at their declared defaults.
        return new KzBlocksRecyclerView();
    }

    private static class LayoutManagerTask implements IKzViewTask<KzBlocksRecyclerView> {
        @Override
        public void execute(KzBlocksRecyclerView view, Val val) {
            // The new type takes effect only when createViewHolder2 next calls
            // createLayoutManager.
            view.mLayoutManagerType = val.getInt();
        }
    }

    private static class SpanCountTask implements IKzViewTask<KzBlocksRecyclerView> {
        @Override
        public void execute(KzBlocksRecyclerView view, Val val) {
            view.mSpanCount = val.getInt();
        }
    }

    /**
     * Holds the per-view RecyclerView, its adapter and the scroll listener. The listener is null
     * unless the layout manager was horizontal linear at creation.
     */
    public static class ViewHolder extends KzViewHolder {
        RecyclerView mRecyclerView;
        KzBlocksRecyclerAdapter blocksAdapter;
        KzRecyclerBlockHorizontalListener horizontalScrollListener;

        public ViewHolder(RecyclerView itemView) {
            super(itemView);
            mRecyclerView = itemView;
        }
    }

    private boolean isHorizontalScroll(RecyclerView recyclerView) {
        // True only for a LinearLayoutManager with horizontal orientation. GridLayoutManager built
        // with its two-argument constructor is vertical, so grids return false.
        return ( recyclerView != null
                && recyclerView.getLayoutManager() != null
                && (recyclerView.getLayoutManager()  instanceof LinearLayoutManager)
                && ((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL);
    }

    /**
     * One shared instance is posted on every bind. When nothing is laid out, the -1 positions are
     * passed to the row model unchanged.
     */
    private Runnable updateVisibleRangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDynamicRowModel != null && getView() != null) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView)getView()).getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                    mDynamicRowModel.onBlockVisibleRangeUpdated(firstVisiblePos, lastVisiblePos);
                }
            }
        }
    };
}
