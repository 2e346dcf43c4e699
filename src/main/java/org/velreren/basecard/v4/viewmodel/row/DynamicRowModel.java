/*
 * Drives a card row whose view can come from an online layout. When the row names a layout, the
 * constructor fetches a KaizenView for it, binds this model as its data, and folds the layout name
 * and view timestamp into the view type. onCreateView then inflates that KaizenView, and
 * dispatchOnBindViewData attaches it to the row's root view and keeps a RowJsHandler tied to the
 * Activity's JS engine. Block holders are found through the view tag of the KaizenView's view, and
 * visible blocks are gathered by walking the KaizenView tree. Without a usable KaizenView,
 * onCreateView and getVisibleBlocks fall back to the CommonRowModel versions.
 */
package org.velreren.basecard.v4.viewmodel.row;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.kzviews.KzViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.exception.CardNullPointerException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.ILifecycleListener;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v4.context.js.IJsEngine;
import org.velreren.basecard.v4.context.js.JsEngineManager;
import org.velreren.basecard.v4.context.js.jshandler.RowJsHandler;
import org.velreren.basecard.v4.layout.OnlineLayoutManager;
import org.velreren.basecard.v4.viewmodel.IRowViewDataBinder;

public class DynamicRowModel extends CommonRowModel implements IRowViewDataBinder {
    /**
     * Row view built from the online layout; null when the row has no layout name or the lookup
     * failed, which sends the view and visibility calls down their fallback paths.
     */
    private KaizenView                               mRowKzView;

    /**
     * Created on bind and replaced whenever the Activity's JS engine differs from the one it was
     * built with.
     */
    private RowJsHandler                             mRowJsHandler;

    public DynamicRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int modelType, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, modelType, rowModelType, list, cardRow);
        // Only rows with a layout name get a KaizenView; the model type is recomputed after
        // initRowKzView so that it includes the view's timestamp.
        if (!TextUtils.isEmpty(mRow.getLayoutName())) {
            initRowKzView();
            mModelType = onCreateModelType();
        }
    }

    /**
     * Depth-first walk over the KaizenView tree. A collector node adds its own visible blocks
     * unless it reports manual pingback, and its children are not visited; KzViewGroup nodes are
     * descended into; other nodes add nothing. For example, group → [collector A with 2 blocks,
     * group → collector B in manual mode] yields only A's 2 blocks.
     */
    private void collectVisibleBlocks(List<Block> blocks, IKaizenView view) {
        if (view == null) {
            return;
        } else if (view instanceof IVisibleBlocksCollector) {
            IVisibleBlocksCollector blocksCollector = (IVisibleBlocksCollector) view;
            if (!blocksCollector.manualCardShowPingback()) {
                List<Block> blockList = blocksCollector.getVisibleBlocks();
                if (CollectionUtils.valid(blockList)) {
                    blocks.addAll(blockList);
                }
            }
        } else if (view instanceof KzViewGroup) {
            int childCount = ((KzViewGroup) view).getChildrenCount();
            for (int index = 0; index < childCount; index++) {
                collectVisibleBlocks(blocks, ((KzViewGroup) view).getChildAt(index));
            }
        }
    }

    private void initRowKzView() {
        mRowKzView = (KaizenView) OnlineLayoutManager.get().getKaizenView(mRow.getLayoutName());
        if (mRowKzView == null) {
            CardNullPointerException nullPointerException = new CardNullPointerException("can not get " + mRow.getLayoutName() + "'s kaizenView ");
            // Debug builds fail fast; otherwise the inflate failure is reported and mRowKzView
            // stays null, so later calls take their null branches.
            if (CardContext.isDebug()) {
                throw nullPointerException;
            }
            CardV3ExceptionHandler.onCardException(nullPointerException, mCardHolder.getCard(),"online_layout_inflate_failed", "layout [" + mRow.getLayoutName() + "] inflate failed", 1, 100);
            return;
        }
        mRowKzView.bindData(this);
    }

    /**
     * Checks only the given node itself; null or non-collector views count as not manual.
     */
    private boolean manualCardShowPingback(IKaizenView view) {
        if (view instanceof IVisibleBlocksCollector) {
            return ((IVisibleBlocksCollector) view).manualCardShowPingback();
        }
        return false;
    }

    protected void bindBlocksViewData(ViewHolder rowViewHolder, ICardHelper iCardHelper) {
        // Calls the parent's onBindBlocksViewData directly, because calling the overridden
        // onBindBlocksViewData here would loop back into this method.
        super.onBindBlocksViewData(rowViewHolder, iCardHelper);
    }

    /**
     * Binds one block model to a view inside the row's KaizenView. Returns quietly when the row
     * holder cannot be found (no KaizenView, no inflated view, or no holder in its tag) or the
     * model is null. A holder already stored in convertView's tag is reused, otherwise the model
     * creates one. Parent, video holder and adapter are wired before onBindViewData because that
     * bind uses the root holder's adapter and card helper.
     */
    public void bindBlockModel(AbsBlockModel blockModel, View convertView) {
        ViewHolder rootViewHolder = getViewHolder();
        if (rootViewHolder == null || blockModel == null) {
            return;
        }
        BlockViewHolder viewHolder = (BlockViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = blockModel.createViewHolder(convertView);
        }
        viewHolder.setParentHolder(rootViewHolder);
        if (viewHolder instanceof ICardVideoViewHolder) {
            rootViewHolder.setVideoHolder((ICardVideoViewHolder) viewHolder);
        }
        viewHolder.setAdapter(rootViewHolder.getAdapter());
        // The adapter read here is the one just copied from the row holder; registration happens
        // only if that adapter has a register and the holder asks for it.
        ICardEventBusRegister register = viewHolder.getAdapter().getCardEventBusRegister();
        boolean flag = viewHolder.shouldRegisterCardEventBus();
        if (register != null && flag) {
            register.register(viewHolder);
        }
        blockModel.onBindViewData(rootViewHolder, viewHolder, rootViewHolder.getAdapter().getCardHelper());
    }

    @Override
    protected int onCreateModelType() {
        // The view type depends on the card, row type, blocks, row data, layout name and
        // KaizenView timestamp, so a new layout timestamp yields a different type; an empty string
        // is passed when there is no KaizenView.
        return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList, mRow, mAbsBlockModelList, mRow.getLayoutName(), mRowKzView == null ? "" : mRowKzView.getTimeStamp());
    }

    @Override
    public void dispatchOnBindViewData(RowViewHolder viewHolder, ICardHelper iCardHelper) {
        // Both overloads funnel into the ViewHolder version by casting, so the holder must be this
        // class's ViewHolder, as produced by onCreateViewHolder.
        dispatchOnBindViewData((ViewHolder) viewHolder, iCardHelper);
    }

    public void dispatchOnBindViewData(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper iCardHelper) {
        dispatchOnBindViewData((ViewHolder) viewHolder, iCardHelper);
    }

    public void dispatchOnBindViewData(ViewHolder viewHolder, ICardHelper iCardHelper) {
        // The parent binding runs first, then the KaizenView is attached to the row's root view.
        super.dispatchOnBindViewData(viewHolder, iCardHelper);
        if (mRowKzView != null) {
            mRowKzView.bindView(viewHolder.mRootView);
        }
        // The root view's context must be an Activity; the JS engine is looked up per Activity.
        Activity activity = (Activity) viewHolder.mRootView.getContext();
        IJsEngine jsEngine = JsEngineManager.getJsEngine(activity);
        // The handler is kept while the engine stays the same and rebuilt when the Activity's
        // engine changes.
        if (mRowJsHandler == null || !jsEngine.equals(mRowJsHandler.getJsEngine())) {
            mRowJsHandler = new RowJsHandler(jsEngine, this, mRow);
        }
    }

    @Override
    public List<AbsBlockModel> getBlockModelList() {
            return  super.getBlockModelList();
    }

    public int getBlogMargin() {
        return mBlockMargin;
    }

    public ICardAdapter getCardAdapter() {
        ViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            return viewHolder.getAdapter();
        }
        return null;
    }

    public RowJsHandler getRowJsHandler() {
        return mRowJsHandler;
    }

    @Override
    public DynamicRowModel getRowModel() {
        return this;
    }

    /**
     * Recovers the row holder from the tag of the KaizenView's inflated view; null before
     * inflation, without a KaizenView, or when the tag holds something else.
     */
    public ViewHolder getViewHolder() {
        if (mRowKzView == null) {
            return null;
        }
        View view = mRowKzView.getView();
        if (view != null) {
            Object obj = view.getTag();
            if (obj instanceof ViewHolder) {
                return (ViewHolder) obj;
            }
        }
        return null;
    }

    /**
     * Rows without a KaizenView keep the inherited visibility logic.
     */
    public List<Block> getVisibleBlocks() {
        if (mRowKzView == null) {
            return super.getVisibleBlocks();
        }
        List<Block> blocks = new ArrayList<>();
        collectVisibleBlocks(blocks, mRowKzView);
        return blocks;
    }

    /**
     * Only the root KaizenView is asked here; nested collectors are not consulted.
     */
    public boolean manualCardShowPingback() {
        if (manualCardShowPingback(mRowKzView)) {
            return true;
        }
        return super.manualCardShowPingback();
    }

    protected void onBindBlocksViewData(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper iCardHelper) {
        bindBlocksViewData((ViewHolder) viewHolder, iCardHelper);
    }

    public void onBlockVisibleRangeUpdated(int firstPos, int lastPos) {
        if (mRowKzView == null) {
            return;
        }
        // The holder comes from the tag of the currently inflated KaizenView view, so the range
        // update reaches the holder bound to that view.
        super.onBlockVisibleRangeUpdated((ViewHolder) mRowKzView.getView().getTag(), firstPos, lastPos);
    }

    public View onCreateView(ViewGroup viewGroup) {
        if (mRowKzView != null) {
            // Inflates with the parent's context so the view is built for the same Activity the
            // list lives in.
            return mRowKzView.inflateView(viewGroup.getContext(), viewGroup);
        }
        return super.onCreateView(viewGroup);
    }

    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void setModelDataChanged(boolean dataChange) {
        // The model type is derived from the blocks and row data, so it is recomputed only when
        // data changed; passing false keeps the old type.
        super.setModelDataChanged(dataChange);
        if (dataChange) {
            mModelType = onCreateModelType();
        }

    }

    /**
     * Adds forwarding of lifecycle events to each ILifecycleListener view in the row's view tree.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Each listener gets the event once: a ViewGroup is notified when the recursion reaches
         * it, a non-group child is notified by its parent's loop. A parent that is not a ViewGroup
         * does nothing, so a leaf root view receives nothing here.
         */
        private void dispatchEvent(View parent, LifecycleEvent event) {
            if (parent instanceof ViewGroup) {
                if (parent instanceof ILifecycleListener) {
                    ((ILifecycleListener) parent).onEvent(event);
                }
                ViewGroup viewGroup = (ViewGroup) parent;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childView = viewGroup.getChildAt(index);
                    if (childView instanceof ILifecycleListener && !(childView instanceof ViewGroup)) {
                        ((ILifecycleListener) childView).onEvent(event);
                    }
                    dispatchEvent(childView, event);
                }
            }
        }

        public View getRootView() {
            return mRootView;
        }

        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // The inherited holder handles the event first, then the views under the root view.
            dispatchEvent(mRootView, event);
        }
    }
}
