/*
 * Block model that hands its behaviour to an optional presenter, which the host app's builder
 * supplies for each block. The constructor installs the presenter. Binding stores the view holder
 * and then forwards to the presenter, and data switches are forwarded the same way. String view
 * ids registered through setViewId map to generated int ids, and findViewById looks these up under
 * the last bound holder's root. The nested holder copies the presenter when a model is bound and
 * passes scroll events on to it.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.ad.DownloadStatusAware;
import org.velreren.basecard.common.viewhelper.ViewIdGenerator;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.view.scroll.listener.ScrollAware;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenter;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * Desc: block model with universal block presenter
 * <p>
 * 带有通用 BlockPresenter 的 BlockModel
 */
public abstract class AbsUniversalBlockModel<V extends AbsUniversalBlockModel.AbsUniversalViewHolder> extends BlockModel<V> implements DownloadStatusAware{
    protected V mBlockViewHolder;
    /**
     * Maps string keys to generated int view ids; a key keeps one id for the model's lifetime.
     * ConcurrentHashMap rejects null keys and values.
     */
    protected Map<String, Integer> mViewIds = new ConcurrentHashMap<>();
    protected IBlockPresenter mBlockPresenter;

    public AbsUniversalBlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams extraParams) {
        super(rowModel, cardRow, block, extraParams);
        IBlockPresenterBuilder blockPresenterBuilder = CardHome.getHostAppContext().getBlockPresenterBuilder(block);
        if (blockPresenterBuilder != null) {
            setIBlockPresenter(blockPresenterBuilder.build(this));
        }
    }

    /**
     * Returns null for an empty key, an unregistered key, or before any holder has been bound. For
     * example, setViewId("title", v) gives v a generated id N, and a later findViewById("title")
     * searches the bound root for N.
     */
    public View findViewById(String viewId) {
        if (TextUtils.isEmpty(viewId)) return null;
        // Checking the key first avoids unboxing a null from get.
        if (!mViewIds.containsKey(viewId)) return null;
        View root = mBlockViewHolder == null ? null : mBlockViewHolder.mRootView;
        return root == null ? null : root.findViewById(mViewIds.get(viewId));
    }

    @Override
    public int getDownloadStatus() {
        // Presenters that do not implement DownloadStatusAware report 0.
        return (mBlockPresenter != null && mBlockPresenter instanceof  DownloadStatusAware) ? ((DownloadStatusAware) mBlockPresenter).getDownloadStatus() : 0;
    }

    @Override
    protected int getTextMaxShowWidth(Context mContext, Meta metaM, int mMetaCounter) {
        // The presenter replaces the width only when it opts in through isCustomTextMaxShowWidth;
        // otherwise the base calculation is used.
        return mBlockPresenter != null && mBlockPresenter.isCustomTextMaxShowWidth() ? mBlockPresenter.getTextMaxShowWidth(mContext, metaM, mMetaCounter) : super.getTextMaxShowWidth(mContext, metaM, mMetaCounter);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, V viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);
        // The holder is stored after the base bind, so findViewById searches the most recently
        // bound view; the presenter then binds after both.
        this.mBlockViewHolder = viewHolder;
        if (mBlockPresenter != null) {
            mBlockPresenter.onBindViewData(holder, viewHolder, cardHelper);
        }
    }

    @Override
    public void setDownloadStatus(ICardAdapter adapter) {
        if (mBlockPresenter != null && mBlockPresenter instanceof DownloadStatusAware) {
            ((DownloadStatusAware) mBlockPresenter).setDownloadStatus(adapter);
        }
    }

    /**
     * Holders that are already bound keep their old presenter reference until their next
     * bindBlockModel.
     */
    public void setIBlockPresenter(IBlockPresenter mBlockPresenter) {
        this.mBlockPresenter = mBlockPresenter;
    }

    public void setViewId(String viewId, View viewById) {
        if (!TextUtils.isEmpty(viewId) && viewById != null) {
            int id;
            // Reusing the stored id keeps the key pointing at the same id when a new view is
            // registered on rebind, so findViewById still finds it.
            if (mViewIds.containsKey(viewId)) {
                id = mViewIds.get(viewId);
            } else {
                id = ViewIdGenerator.generateViewId();
                mViewIds.put(viewId, id);
            }
            // Overwrites any id the view already had.
            viewById.setId(id);
        }
    }

    @Override
    public void switchData(Context mContext, Block block) {
        // The base model switches first, then the presenter sees the new block.
        super.switchData(mContext, block);
        if (mBlockPresenter != null) {
            mBlockPresenter.switchData(mContext, block);
        }
    }

    /**
     * block view holder
     */
    public static abstract class AbsUniversalViewHolder extends BlockModel.ViewHolder implements ScrollAware {

        /**
         * Never called: the empty event is never posted. EventBus refuses a subscriber class that
         * has no subscriber method, and its indexes name this handler for this class.
         */
        @org.greenrobot.eventbus.Subscribe
        public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent event) {
        }

        /**
         * Copied from the model in bindBlockModel; it is left unchanged when the bound model is
         * not an AbsUniversalBlockModel.
         */
        protected IBlockPresenter mBlockPresenter;

        public AbsUniversalViewHolder(View itemView) {
            super(itemView);
        }

        public AbsUniversalViewHolder(View itemView, boolean adjustVisibility) {
            super(itemView, adjustVisibility);
        }

        public AbsUniversalViewHolder(View itemView, ResourcesTool resourcesTool) {
            super(itemView, resourcesTool);
        }

        /**
         * Empty hook for subclasses.
         */
        public void onViewCreated() {
        }

        @Override
        public void bindBlockModel(AbsBlockModel blockModel) {
            super.bindBlockModel(blockModel);
            if (blockModel != null && blockModel instanceof AbsUniversalBlockModel) {
                mBlockPresenter = ((AbsUniversalBlockModel) blockModel).mBlockPresenter;
            }
            if (mBlockPresenter != null) {
                mBlockPresenter.bindBlockModel(blockModel);
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            // Scroll events are dropped unless the presenter implements ScrollAware.
            if (mBlockPresenter != null && mBlockPresenter instanceof ScrollAware) {
                ((ScrollAware) mBlockPresenter).onScrollStateChanged(parent, newState);
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {
            if (mBlockPresenter != null && mBlockPresenter instanceof ScrollAware) {
                ((ScrollAware) mBlockPresenter).onScrolled(parent, dx, dy);
            }
        }
    }
}
