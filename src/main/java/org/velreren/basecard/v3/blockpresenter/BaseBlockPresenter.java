/*
 * Default block presenter that subclasses extend, overriding only the hooks they need. It keeps
 * the block model given at construction and its Block. After onBindViewData it also keeps the row
 * holder, block holder and card helper of the latest bind. The protected getters read those bound
 * holders and return null, or 0 for width, until a bind has happened. View lookup by CSS name is
 * passed to the block model only when it is an AbsUniversalBlockModel.
 */
package org.velreren.basecard.v3.blockpresenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public abstract class BaseBlockPresenter<VH extends AbsUniversalBlockModel.AbsUniversalViewHolder> implements IBlockPresenter<VH> {

    /**
     * Fixed at construction and may be null, in which case the model-based getters return null or
     * 0.
     */
    protected AbsBlockModel mBlockModel;
    /**
     * Taken from the model at construction and replaced by switchData, so afterwards it can differ
     * from mBlockModel.getBlock().
     */
    protected Block mBlock;

    /**
     * These three fields are set only by onBindViewData and stay null before the first bind; each
     * later bind overwrites them.
     */
    protected RowViewHolder mRowViewHolder;
    protected BlockViewHolder mBlockViewHolder;
    protected ICardHelper mICardHelper;

    public BaseBlockPresenter(AbsBlockModel blockModel) {
        this.mBlockModel = blockModel;
        this.mBlock = blockModel == null ? null : blockModel.getBlock();
    }

    /** 
     * 获取 Block
     *
     * @return Block
     */
    protected Block getBlock() {
        return mBlock;
    }

    /** 
     * 按 CSS 中定义的名称获取 View
     *
     * @param viewId name in CSS
     * @return View
     */
    @Override
    public View findViewById(String viewId) {
        // The instanceof test already rejects null, so an absent or non-universal model gives null
        // instead of a cast failure.
        if (mBlockModel != null && mBlockModel instanceof AbsUniversalBlockModel) {
            return ((AbsUniversalBlockModel) mBlockModel).findViewById(viewId);
        }
        return null;
    }

    /** 
     * 在 {@link #findViewById(String)} 的基础上做赋值
     *
     * @param viewId 在 CSS 中定义的名称
     * @param object 拿到的View
     */
    @Override
    public void setViewId(String viewId, View object) {
        if (mBlockModel != null && mBlockModel instanceof AbsUniversalBlockModel) {
            ((AbsUniversalBlockModel) mBlockModel).setViewId(viewId, object);
        }
    }

    /** 
     * 刷新当前的 Block
     *
     * @param block   new block
     */
    @Override
    public void switchData(Context context, Block block) {
        // Only the cached Block changes; the block model, bound holders and views stay as they
        // are, so refreshing views is left to overrides.
        mBlock = block;
    }

    /** 
     * Block 创建
     *
     */
    @Override
    public void onCreateBlockModel() {
    }

    /** 
     * 创建BlockViewHolder
     *
     * @param itemView viewholder的itemview
     * @return VH
     */
    @Override
    public VH onCreateViewHolder(View itemView) {
        // The default gives no holder; subclasses that need one override this.
        return null;
    }

    /** 
     * 初始化View
     */
    @Override
    public void onCreateView(ViewGroup block, VH viewHolder) {
    }

    /** 
     * 绑定数据
     */
    @Override
    public void onBindViewData(RowViewHolder parentViewHolder, VH viewHolder, ICardHelper iCardHelper) {
        // The getters below read these fields, so an override that skips super leaves them null.
        mRowViewHolder = parentViewHolder;
        mBlockViewHolder = viewHolder;
        mICardHelper = iCardHelper;
    }


    /** 
     * 绑定 BlockModel
     */
    @Override
    public void bindBlockModel(AbsBlockModel blockModel) {

    }

    /** 
     * 获取 BlockViewHolder 的父 ViewHolder
     *
     * @return ViewHolder
     */
    public AbsViewHolder getRootViewHolder() {
        if (mBlockViewHolder == null) return null;
        return mBlockViewHolder.getParentHolder();
    }

    /** 
     * 获取当前绑定的BlockModel对象
     *
     * @return AbsBlockModel
     */
    protected AbsBlockModel getCurrentBlockModel() {
        // This is the model currently bound to the holder, which can differ from the mBlockModel
        // given at construction.
        return mBlockViewHolder == null ? null : mBlockViewHolder.getCurrentBlockModel();
    }

    public AbsRowModel getRowModel() {
        return mBlockModel == null ? null : mBlockModel.getRowModel();
    }

    /** 
     * 获取 ImageView 对象
     *
     * @return List
     */
    protected List<ImageView> getImageViewList() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.imageViewList;
    }

    /** 
     * 获取 buttonview
     *
     * @return List
     */
    protected List<ButtonView> getButtonViewList() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.buttonViewList;
    }

    /** 
     * 获取 metaview 对象
     *
     * @return List
     */
    protected List<MetaView> getMetaViewList() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.metaViewList;
    }

    /** 
     * 获取 blockmodel 渲染对象
     *
     * @return View
     */
    protected View getBlockItemView() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.itemView;
    }

    /** 
     * 获取 Rowmodel 渲染对象
     *
     * @return View
     */
    protected View getRowItemView() {
        return mRowViewHolder == null ? null : mRowViewHolder.itemView;
    }

    /** 
     * 获取 Block 渲染宽度
     *
     * @return int
     */
    protected int getBlockWidth(Context context) {
        return mBlockModel == null ? 0 : mBlockModel.getBlockWidth(context);
    }

    /** 
     * 获取Block的根View
     *
     * @return View
     */
    protected View getRootView() {
        return mBlockViewHolder == null ? null : mBlockViewHolder.mRootView;
    }

    /**
     * 是否自定义元素显示最大宽度
     *
     * @return flag
     */
    @Override
    public boolean isCustomTextMaxShowWidth() {
        return false;
    }

    /**
     * Block内自定义显示、计算元素的最大显示宽度
     *
     * @param context  上下文
     * @param meta     待显示meta
     * @param maxWidth 父节点（block）给予的默认最大值
     * @return 实际显示宽度
     */
    @Override
    public int getTextMaxShowWidth(Context context, Meta meta, int maxWidth) {
        // Returns 0 whatever maxWidth is; it pairs with isCustomTextMaxShowWidth, which returns
        // false here.
        return 0;
    }
}
