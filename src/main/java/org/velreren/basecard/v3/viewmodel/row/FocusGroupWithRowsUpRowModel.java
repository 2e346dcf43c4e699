/*
 * Combines several row models into one RelativeLayout row, with a focus-group carousel pinned at
 * the top and every other row placed below it through the shared FOCUSGROUPID anchor.
 * setFocusGroupRowModel has to be called before onCreateView for the carousel to be built and
 * anchored. onCreateView has to run before binding, because setSelectObserver only registers when
 * the carousel holder has been stored. For card_Type 62 a mask view sits over the bottom of the
 * carousel; each selected page recolors it with a top-to-bottom gradient, recolors the whole row
 * and may post a skin event carrying the block's other map.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.color.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.observer.ViewPagerObserver;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.VipFocusSkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.card.v3.R;

/**
 * 在顶部漂浮一条横幅Row（不管横幅Row是什么样一种Row）
 * 在这个Row后面，继续排列原来的其他Rows
 * FocusGroupRowModel 固定在最上面
 * 其他RowModel 排在后面
 */
public class FocusGroupWithRowsUpRowModel extends CombinedRowModel<FocusGroupWithRowsUpRowModel.ViewHolder> {

    private static final int FOCUSGROUPID = 0xFFFF00; /// 轮播图的ID，用于其他Model布局在这个view下方
    private FocusGroupRowModel mFocusGroupRowModel;/// 非必须，一般都是轮播图

    /**
     * Cached gradient overlay; created in onCreateView for card_Type 62 and otherwise looked up by
     * R.id.tag_mask on first use.
     */
    private View maskView;
    private int defaultColor = 0xFF1B2334;/// 轮播默认背景色
    private int bgStartColor;/// 渐变背景开始色：通透
    private int bgEndColor;/// 渐变背景结束色：不透明

    public FocusGroupWithRowsUpRowModel(CardModelHolder cardHolder, List<AbsRowModel> rowList, ICardMode cardMode, int blockStyle, RowModelType rowModelType) {
        super(cardHolder, rowList, cardMode, blockStyle, rowModelType);
        // Only card_Type 62 with a kvPair seeds the gradient colors from defaultColor; otherwise
        // both stay 0 until a page is handled.
        if (mCard.kvPair != null && mCard.card_Type == 62) {
            bgStartColor = ColorUtil.applyAlpha(0.0f, defaultColor);
            bgEndColor = ColorUtil.applyAlpha(1f, defaultColor);
        }
    }

    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parent) {
        RelativeLayout mainLayout;
        // An Activity context goes through CardViewHelper.getRelativeRowLayout; any other context
        // gets a fresh RelativeRowLayout.
        if (parent.getContext() instanceof Activity) {
            mainLayout = CardViewHelper.getRelativeRowLayout((Activity) parent.getContext());
        } else {
            mainLayout = new RelativeRowLayout(parent.getContext());
        }
        return mainLayout;
    }

    @Override
    protected void onSubViewHolderCreated(AbsRowModel rowModel, View view, AbsViewHolder holder, ViewGroup parent, ViewHolder vh) {

    }

    public void dispatchOnBindViewData(final ViewHolder viewHolder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(viewHolder, cardHelper);
        // Other card types bind like a plain combined row and never register a page observer.
        if (mCard.card_Type != 62) {
            return;
        }
        // Registration only reaches the carousel when onCreateView stored its holder; otherwise
        // the observer is kept but not registered.
        viewHolder.setSelectObserver(new ViewPagerObserver() {
            @Override
            public void onItemSelected(int pos, int reason) {
                handleVipGradientBackground(pos, viewHolder);
            }

            @Override
            public void onEvent(LifecycleEvent message) {

            }
        });
    }

    /**
     * 处理VIP轮播透通渐变背景
     */
    private void handleVipGradientBackground(int pisition, ViewHolder viewHolder) {
        if (mCard.card_Type != 62) {
            return;
        }
        // A row built by onCreateView already has maskView set; the id lookup covers a null field,
        // and without a mask the method does nothing.
        if (maskView == null){
            if(viewHolder != null){
                maskView = viewHolder.findViewById(R.id.tag_mask);
            }
        }
        if (maskView == null) {
            return;
        }
        int blockSize = mCard.blockList.size();
        // The selected page maps two entries further into blockList: page 0 reads block 2, so with
        // 3 blocks only page 0 finds a block and later pages change nothing.
        int index = pisition + 2;
        // 背景渐变
        if (blockSize > index) {
            Block block = mCard.blockList.get(index);
            if (block.other != null) {
                // parseColor gets defaultColor as its fallback; the start color keeps the result
                // at alpha 0 and the end color at alpha 1, so the mask runs from clear at the top
                // to solid at the bottom.
                int vip_meng_color = ColorUtil.parseColor(block.other.get("vip_meng_color"), defaultColor);
                bgStartColor = ColorUtil.applyAlpha(0.0f, vip_meng_color);
                bgEndColor = ColorUtil.applyAlpha(1f, vip_meng_color);
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bgStartColor, bgEndColor});
                maskView.setBackgroundDrawable(gradientDrawable);
                //底部通栏颜色更换
                viewHolder.itemView.setBackgroundColor(ColorUtil.parseColor(block.other.get("banner_bg_color"), defaultColor));

                // The skin event is posted only when the card's page has skin_style_priority set
                // to block.
                if ( mCard.page != null  && "block".equals(mCard.page.getVauleFromKv("skin_style_priority"))) {
                    MessageEventBusManager.getInstance().post(new VipFocusSkinMessageEvent().setOther(block.other));
                }

            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // 容器，只要把RelativeRowLayout作为一个完成的Row布局
        RelativeLayout mainRowLayout = createCombinedLayoutView(parent);
        final ViewHolder viewHolder = new ViewHolder(mainRowLayout);
        // The holder is stored as the root's tag so it can be read back from the view.
        mainRowLayout.setTag(viewHolder);
        ViewGroup.LayoutParams lp = generateDefaultLayoutParams(parent);
        mainRowLayout.setLayoutParams(lp);
        // 轮播图除外，轮播图布局在上边
        AbsRowModel model;
        List<AbsViewHolder> holderList = null;
        AbsViewHolder holder = null;
        // The carousel holder is created first, and its root takes FOCUSGROUPID only when it is a
        // FocusGroupRowModel.ViewHolder.
        if (mFocusGroupRowModel != null) {
            holderList = new ArrayList<>();
            model = mFocusGroupRowModel;
            holder = createRowModelViewHolder(mainRowLayout, model, viewHolder);
            if (holder instanceof FocusGroupRowModel.ViewHolder) {
                viewHolder.setFocusGroupRowModelViewHolder((FocusGroupRowModel.ViewHolder) holder);
                holder.mRootView.setId(FOCUSGROUPID);/// 给轮播一个ID，非主轮播
            }
        }

        if (mCard.card_Type == 62) {
            // 添加一个新的View，用于显示通透渐变背景
            maskView = new View(mainRowLayout.getContext());
            maskView.setId(R.id.tag_mask);
            // The WRAP_CONTENT height is overridden to 25dp, and ALIGN_BOTTOM places the mask over
            // the lower edge of the carousel.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, FOCUSGROUPID);
            params.height = ConfigUtils.dipToPx(25.0F);
            mainRowLayout.addView(maskView, params);
            // Deferred with post so the first page's colors are applied later on the UI thread,
            // without waiting for a page selection.
            mainRowLayout.post(new Runnable() {
                @Override
                public void run() {
                    // 这里手动触发一下初始背景
                    handleVipGradientBackground(0, viewHolder);
                }
            });
        }
        // 其他Model，根据FOCUSGROUPID，布局到这个轮播之下
        if (CollectionUtils.isNotEmpty(mRowList)) {
            if (holderList == null) {
                holderList = new ArrayList<>();
            }
            for (AbsRowModel subRowModel : mRowList) {
                // Compared by identity, so the carousel model, if it is also in mRowList, is not
                // created a second time.
                if (subRowModel == mFocusGroupRowModel) {
                    // 跳过，上边创建了
                    continue;
                }
                AbsViewHolder subHolder = createRowModelViewHolder(mainRowLayout, subRowModel, viewHolder);

                // 布局在FOCUSGROUPID下面
                RelativeLayout.LayoutParams subLp = (RelativeLayout.LayoutParams) subHolder.mRootView.getLayoutParams();
                // Every sub-row gets the same BELOW rule under the carousel; its mRowPadding
                // values, when present, become margins.
                subLp.addRule(RelativeLayout.BELOW, FOCUSGROUPID);

                if (subRowModel.mRowPadding != null) {
                    subLp.leftMargin = subRowModel.mRowPadding.getLeft();
                    subLp.rightMargin = subRowModel.mRowPadding.getRight();
                    subLp.topMargin = subRowModel.mRowPadding.getTop();
                    subLp.bottomMargin = subRowModel.mRowPadding.getBottom();
                }
                holderList.add(subHolder);
            }
        }
        // holderList is non-null here because it was created in the same branch that set holder;
        // the carousel holder goes after all sub-rows. With no carousel and an empty mRowList the
        // list stays null.
        if (holder != null) {// 轮播图不为null，添加到最后
            holderList.add(holder);
        }
        viewHolder.subRowHolderList = holderList;
        return mainRowLayout;
    }

    /**
     * 获取焦点轮播Model
     */
    public FocusGroupRowModel getFocusGroupRowModel() {
        return mFocusGroupRowModel;
    }

    public void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel) {
        mFocusGroupRowModel = focusGroupRowModel;
        if (mFocusGroupRowModel != null) {
            mFocusGroupRowModel.setEnableLoadBackgroundDrawable(false);
        }
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        List<AbsBlockModel> blocks = super.getVisibleBlockModels();
        // A lone visible block of view type 223 makes this row report null instead of a
        // one-element list; any other count or type returns the base list.
        if (blocks != null && blocks.size() == 1 && blocks.get(0).getBlockViewType() == 223) {
            return null;
        }
        return blocks;
    }

    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder;
        ViewPagerObserver selectObserver;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public FocusGroupRowModel.ViewHolder getFocusGroupRowModelViewHolder() {
            return mFocusGroupRowModelViewHolder;
        }

        public void setFocusGroupRowModelViewHolder(FocusGroupRowModel.ViewHolder holder) {
            mFocusGroupRowModelViewHolder = holder;
        }

        public void setSelectObserver(ViewPagerObserver observer) {
            selectObserver = observer;
            if (mFocusGroupRowModelViewHolder != null) {
                mFocusGroupRowModelViewHolder.registerObserver("Vip", observer);
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }
    }
}
