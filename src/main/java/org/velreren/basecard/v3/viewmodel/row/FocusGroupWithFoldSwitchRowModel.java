/*
 * Builds a combined top card whose rows sit inside an AutoFoldRelativeLayout that animates between
 * an initial and a maximum height. onCreateView computes both heights, creates child holders for
 * an optional focus-group row and for the other rows, and stacks them with relative-layout rules
 * plus two mask views. dispatchOnBindViewData then sets the fold or switch state, the single-card
 * background and the banner masks. It also registers a pager observer so the masks follow the
 * selected banner. Fold changes also arrive as event-bus messages: those from the sign page wait
 * for ON_RESUME, while others animate at once.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.StatusBarUtils;
import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.observer.ViewPagerObserver;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.VipFocusBigImageMsgEvent;
import org.velreren.basecard.v3.eventbus.VipSignBlockScaleMsgEvent;
import org.velreren.basecard.v3.eventbus.VipSignWithFoldSwitchMsgEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.VipHomeTopCardUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.AutoFoldRelativeLayout;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.card.v3.R;

/**
 * 会员首页第一张卡片
 * 1、处理切换会员状态卡片，AutoFoldRelativeLayout
 * 2、处理单张会员卡片，需要修改背景色；
 */
public class FocusGroupWithFoldSwitchRowModel extends
        CombinedRowModel<FocusGroupWithFoldSwitchRowModel.ViewHolder> implements AutoFoldRelativeLayout.AutoFoldAnimationListener{

    private final static String TAG = "FocusGroupWithFoldSwitchRowModel";


    /**
     * Overwritten each time a banner block carrying an other map is shown; used only to build the
     * bottom mask gradient.
     */
    private int bgStartColor;
    private int bgEndColor;

    /**
     * maskView is the 160 dp gradient pinned to the focus group's bottom, and maskView2 is a flat
     * fill spanning the focus group. Both are set in onCreateView and otherwise looked up in the
     * bound holder.
     */
    private View maskView;
    private View maskView2;

    /**
     * Filled by initHeight; mInitHeight sizes the outer container and mMaxHeight sizes the fold
     * layout.
     */
    private int mInitHeight;
    private int mMaxHeight;
    private AutoFoldRelativeLayout autoFoldLayout;

    /**
     * Optional. When null, no maskView2 is created and the card falls back to the single-card
     * background color.
     */
    private FocusGroupRowModel mFocusGroupRowModel;

    /**
     * Fixed view ids shared by the relative-layout rules and the holder's findViewById lookups.
     * They must stay distinct from each other and from the other ids in this layout.
     */
    private final static int FOCUSGROUPID = 16776960;
    private final static int CONTAINERID = 16776992;
    private final static int VIPID = 16776976;


    public FocusGroupWithFoldSwitchRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> list, ICardMode iCardMode, int modelType, RowModelType rowModelType) {
        super(cardModelHolder, list, iCardMode, modelType, rowModelType);
    }

    /**
     * Activity contexts get their layout from CardViewHelper; other contexts get a fresh
     * RelativeRowLayout.
     */
    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parent) {
        RelativeLayout relativeLayout;
        if (parent.getContext() instanceof Activity) {
            relativeLayout = CardViewHelper.getRelativeRowLayout(((Activity)parent.getContext()));
        } else
            relativeLayout = new RelativeRowLayout(parent.getContext());
        return relativeLayout;
    }

    /**
     * Heights depend on has_bg_block. Without "1", init = VIP_CARD_INIT_HEIGHT + 88 dp + status
     * bar height and max = init + FOLD_SWITCH_DISTANCE.
     * With "1", both heights are the fixed INITIALHEIGHT and MAXHEIGHT.
     */
    private void initHeight(ViewGroup parent) {

        int width = ConfigUtils.getWidth(parent.getContext());

        int defaultHeight = mCard.kvPair==null || !"1".equals(mCard.kvPair.get("has_bg_block")) ?
                VipHomeTopCardUtils.VIP_CARD_INIT_HEIGHT + ConfigUtils.dip2px(88.0F) + StatusBarUtils.getStatusBarHeight(parent.getContext()):
                VipHomeTopCardUtils.INITIALHEIGHT;
        int max = mCard.kvPair==null || !"1".equals(mCard.kvPair.get("has_bg_block")) ?
                defaultHeight + VipHomeTopCardUtils.FOLD_SWITCH_DISTANCE:
                VipHomeTopCardUtils.MAXHEIGHT;

        // Both values are stored for onCreateView, which builds the fold layout with (init, max)
        // and lays it out at max inside a container of init height.
        mInitHeight = defaultHeight;
        mMaxHeight = max;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        RelativeLayout relativeLayout = createCombinedLayoutView(parent);

        FrameLayout container = new FrameLayout(parent.getContext());

        // Must run before the views below are built, because mInitHeight and mMaxHeight size both
        // the fold layout and its container.
        initHeight(parent);

        int width = ConfigUtils.getWidth(parent.getContext());

        // Unlike mInitHeight, this is the base VIP height only; it becomes the top padding of
        // block-type-689 rows below.
        int defaultHeight = VipHomeTopCardUtils.VIP_CARD_INIT_HEIGHT;
        int max = mMaxHeight;


        autoFoldLayout = new AutoFoldRelativeLayout(parent.getContext(),mInitHeight,max);
        autoFoldLayout.setId(CONTAINERID);
        // Makes this model the animation listener, so onAnimationEnd and onAnimationCancel fire
        // for fold animations.
        autoFoldLayout.setOutAnimatorListener(this);
        container.addView(autoFoldLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mMaxHeight));

        relativeLayout.addView(container,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mInitHeight));

        FocusGroupWithFoldSwitchRowModel.ViewHolder viewHolder = new FocusGroupWithFoldSwitchRowModel.ViewHolder(relativeLayout);
        // Storing the holder as the root's tag lets code holding only the view recover this
        // holder.
        relativeLayout.setTag(viewHolder);
        relativeLayout.setLayoutParams(generateDefaultLayoutParams(parent));

        // Added before the focus-group row is created, so it precedes it in child order and draws
        // behind it. The ALIGN_TOP/ALIGN_BOTTOM rules on FOCUSGROUPID make it span exactly the
        // focus group's height.
        if (mFocusGroupRowModel!=null) {
            //add mask view to which gradient drawable will be added
            maskView2 = new View(relativeLayout.getContext());
            maskView2.setId(R.id.tag_mask2);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.addRule(RelativeLayout.ALIGN_TOP, FOCUSGROUPID);
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, FOCUSGROUPID);
            autoFoldLayout.addView(maskView2,params1);
        }

        AbsViewHolder focusGroupRowHolder = null;
        List<AbsViewHolder> list = null;
        FocusGroupRowModel.ViewHolder focusGroupRowHolder1 = null;
        if (mFocusGroupRowModel!=null) {
            list = new ArrayList<>();
            focusGroupRowHolder = createRowModelViewHolder(autoFoldLayout, mFocusGroupRowModel,viewHolder);
            // Only a FocusGroupRowModel.ViewHolder is linked to the combined holder and given
            // FOCUSGROUPID. Any other holder is still added to the sub-row list at the end.
            if (focusGroupRowHolder instanceof FocusGroupRowModel.ViewHolder) {
                focusGroupRowHolder1 = (FocusGroupRowModel.ViewHolder) focusGroupRowHolder;
                viewHolder.setFocusGroupRowModelViewHolder(focusGroupRowHolder1);
                focusGroupRowHolder.mRootView.setId(FOCUSGROUPID);
            }
        }

        maskView = new View(relativeLayout.getContext());
        maskView.setId(R.id.tag_mask);
        // The WRAP_CONTENT height is replaced by 160 dp just below, and the mask is pinned to the
        // focus group's bottom edge.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, FOCUSGROUPID);
        int maskHeight = ConfigUtils.dip2px(160.0F);
        params2.height = maskHeight;
        autoFoldLayout.addView(maskView, params2);

        // With no focus group, the card's own color keys paint the background. Otherwise the
        // banner masks for position 0 are applied later via post, once this method has returned
        // and the views are built.
        if (mFocusGroupRowModel==null)
            handleSingleVipCardBgColor(viewHolder);
        else
            relativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    handleVipGradientBackground(0,viewHolder);
                }
            });

        //添加其它row,会员信息卡片固定在底部
        if (CollectionUtils.isNotEmpty(mRowList)) {
            if (list == null)
                list = new ArrayList<>();
            for (AbsRowModel row : mRowList) {
                // The focus-group row was already created above, so it is skipped here to avoid a
                // second holder.
                if (row == mFocusGroupRowModel)
                    continue;
                AbsViewHolder holder = createRowModelViewHolder(autoFoldLayout, row,viewHolder);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.mRootView.getLayoutParams();
                if (row instanceof CommonRowModel) {
                    CommonRowModel rowModel = (CommonRowModel) row;
                    // Placement rules apply only to CommonRowModel rows with at least one block;
                    // the first block's type decides them. Type 501 takes VIPID and is pinned to
                    // the bottom. Type 689 aligns its top with that row and is pushed down by the
                    // base height. Every other type sits above the 501 row.
                    if (CollectionUtils.isSizeAtLeast(rowModel.mBlockList, 1)) {
                        Block block = (Block) rowModel.mBlockList.get(0);
                        if (block.block_type == 501) {
                            holder.mRootView.setId(VIPID);
                            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else if (block.block_type == 689) {
                            holder.mRootView.setPadding(0,defaultHeight,0,0);
                            lp2.addRule(RelativeLayout.ALIGN_TOP, VIPID);
                        } else {
                            lp2.addRule(RelativeLayout.ABOVE, VIPID);
                        }
                    }
                }
                // 根据mRowPadding设置行margin
                Spacing rowPadding;
                // Row padding is applied as layout margins, replacing any margins the holder's
                // params already had.
                if ((rowPadding = row.mRowPadding) != null) {
                    lp2.leftMargin = rowPadding.getLeft();
                    lp2.rightMargin = rowPadding.getRight();
                    lp2.topMargin = rowPadding.getTop();
                    lp2.bottomMargin = rowPadding.getBottom();
                }
                list.add(holder);
            }
        }
        // The focus-group holder is appended after all other sub-rows.
        if (focusGroupRowHolder!=null)
            list.add(focusGroupRowHolder);
        viewHolder.subRowHolderList = list;
        return relativeLayout;
    }

    private void handleSwitchSignCard(ViewHolder holder) {

        // The fold layout is looked up through the holder, so this works on whichever view is
        // bound, not just the last one created.
        AutoFoldRelativeLayout autoFoldLayout = (AutoFoldRelativeLayout)holder.mRootView.findViewById(CONTAINERID);
        if (switchSignCard()) {
            autoFoldLayout.setLayoutSwitch();
        } else {
            autoFoldLayout.setLayoutFold();
        }

    }

    /**
     * Returns early when has_bg_block is "1", because the focus image then provides the
     * background. bg_color holds one color or "start;end". For example, "#112233;#445566" gives a
     * left-to-right gradient between the two colors, and "#112233" alone gives a flat fill. In
     * dark mode a non-empty bg_color_dark replaces bg_color. A value split into anything other
     * than two parts leaves both colors at -1, so no drawable is set.
     */
    private void handleSingleVipCardBgColor(ViewHolder holder) {
        if (hasFocusImage())
            return;
        String bgColor = mCard.kvPair != null ? mCard.kvPair.get("bg_color") : null;
        if (mCard.kvPair != null && CardContext.isDarkMode() &&
                !StringUtils.isEmpty(mCard.kvPair.get("bg_color_dark"))) {
            bgColor = mCard.kvPair.get("bg_color_dark");
        }
        int bgColorStart = -1;
        int bgColorEnd = -1;
        if (!TextUtils.isEmpty(bgColor) && bgColor.contains(";")) {
            String colors[] = bgColor.split(";");
            if (!CollectionUtils.isEmptyArray(colors) &&
                    colors.length == 2) {
                bgColorStart = ColorUtils.parseColor(colors[0]);
                bgColorEnd = ColorUtils.parseColor(colors[1]);
            }
        } else if (!TextUtils.isEmpty(bgColor)) {
            bgColorStart = ColorUtils.parseColor(bgColor);
            bgColorEnd = ColorUtils.parseColor(bgColor);
        }
        if (bgColorStart != -1 && bgColorEnd != -1) {
            int[] colors = {bgColorStart, bgColorEnd};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            holder.itemView.setBackgroundDrawable(gradientDrawable);
        }
        // Posted on every call that passes the has_bg_block check, even when no color was parsed.
        MessageEventBusManager.getInstance().post(new VipFocusBigImageMsgEvent().setFocusImageEmpty(true));
    }

    /**
     * True only when kvPair exists and has_sign_block is exactly "1".
     */
    private boolean hasSignCard() {
        if (mCard.kvPair!=null) {
            if ("1".equals(mCard.kvPair.get("has_sign_block")))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * True only when has_bg_block is exactly "1", the same test initHeight uses to choose the
     * fixed heights.
     */
    private boolean hasFocusImage() {
        if (mCard.kvPair!=null) {
            if ("1".equals(mCard.kvPair.get("has_bg_block")))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     *
     * blockList第2个、3个item为banner卡，位置订正
     */
    private void handleVipGradientBackground(int pos,ViewHolder holder) {
        // The mask fields are filled only by onCreateView; when they are null, the masks are found
        // by id in the holder. If either is still missing, nothing is drawn.
        if (maskView == null && holder!=null) {
            maskView = holder.findViewById(R.id.tag_mask);
        }
        if (maskView2 == null && holder!=null) {
            maskView2 = holder.findViewById(R.id.tag_mask2);
        }
        if (maskView==null||maskView2==null){
            return;
        }
        if (!hasFocusImage())
            return;
        // Banner blocks start at index 2, or at 3 when a sign block comes first, and pos is the
        // pager position. For example, with a sign card and pos 1, block index 4 is used. That
        // needs at least 5 blocks; with 4 blocks the method returns without drawing.
        int bannerPos = hasSignCard()? 3:2;
        Block block = null;
        int maxPos = mCard.blockList.size();
        if (maxPos<=bannerPos+pos) {
            return;
        }
        block = mCard.blockList.get(pos+bannerPos);
        // Only a banner block with an other map changes the masks. The bottom mask fades from
        // transparent to half-opaque black, and maskView2 takes the block's blockBgColor. The
        // sticky event lets subscribers that register later still receive that map.
        if (block.other!=null) {
            bgStartColor = com.velreren.baselib.utils.color.ColorUtil.alphaColor(0, Color.BLACK);
            bgEndColor = com.velreren.baselib.utils.color.ColorUtil.alphaColor(0.5f, Color.BLACK);
            GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{bgStartColor, bgEndColor});
            maskView.setBackground(gradientDrawable1);

            int focusBlockBgColor = com.velreren.baselib.utils.color.ColorUtil.parseColor(block.other.get("blockBgColor"));
            maskView2.setBackgroundColor(focusBlockBgColor);
            MessageEventBusManager.getInstance().postSticky(new VipFocusBigImageMsgEvent().setOther(block.other));
        }
    }


    public FocusGroupRowModel getFocusGroupRowModel() {
        return mFocusGroupRowModel;
    }

    /**
     * Turns off the focus group's own background drawable loading, since this row paints the masks
     * instead. It must be called before onCreateView, or no focus-group views or mask are built.
     */
    public void setFocusGroupRowModel(FocusGroupRowModel mFocusGroupRowModel) {
        this.mFocusGroupRowModel = mFocusGroupRowModel;
        if (mFocusGroupRowModel!=null)
            mFocusGroupRowModel.setEnableLoadBackgroundDrawable(false);
    }

    /**
     * True only when block 501 has, under "vip_sign_updown_btn", a button that is both the default
     * and has event_key "up"; that puts the layout in switch state instead of fold state.
     */
    private boolean switchSignCard() {
        Block block = getBlock501();
        if (block==null)
            return false;
        List<Button> buttonList =  block.buttonItemMap.get("vip_sign_updown_btn");
        if (CollectionUtils.isNullOrEmpty(buttonList)) {
            return false;
        }
        for (Button button : buttonList) {
            if (button.isDefault() && "up".equals(button.event_key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first block of type 501 in the card's block list, or null if none exists.
     */
    private Block getBlock501() {
        Block block = null;
        for (int i = 0;i< mCard.blockList.size(); i++) {
            block = mCard.blockList.get(i);
            if (block.block_type == 501) {
                return block;
            }
        }
        return null;
    }

    /**
     * Reports no visible blocks when exactly one is visible and its view type is 223; any other
     * list is passed through unchanged.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        List<AbsBlockModel> list = super.getVisibleBlockModels();

        if (list == null || list.size() != 1 || list.get(0).getBlockViewType() != 223)
            return list;

        return null;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only animations started with from set to "FROM_SIGN_PAGE" react. On end, block 501 gets
        // a local tag before the sign block is notified.
        if ("FROM_SIGN_PAGE".equals(autoFoldLayout.getFrom())) {
            Block block = getBlock501();
            block.putLocalTag("VIP_SIGN_CARD","VIP_SIGN_CARD");
            //需要给签到block发消息，设置状态
            CardEventBusManager.getInstance().post(new VipSignWithFoldSwitchMsgEvent()
            .setAction("VIP_ANIMATION_END_FROM_SIGN_PAGE"));
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled sign-page animation sends the same end action but does not tag block 501.
        if ("FROM_SIGN_PAGE".equals(autoFoldLayout.getFrom())) {
            CardEventBusManager.getInstance().post(new VipSignWithFoldSwitchMsgEvent()
                    .setAction("VIP_ANIMATION_END_FROM_SIGN_PAGE"));
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper helper) {
        // Sub-rows are bound first. Then fold or switch state, the single-card background and the
        // position-0 masks are applied, in that order, on each bind.
        super.dispatchOnBindViewData(holder, helper);

        handleSwitchSignCard(holder);
        handleSingleVipCardBgColor(holder);
        handleVipGradientBackground(0,holder);

        //焦点图切换时更新渐变背景
        holder.setSelectObserver(new ViewPagerObserver() {

            @Override
            public void onItemSelected(int position, int lastSelectedPos) {
                handleVipGradientBackground(position,holder);
            }

            @Override
            public void onEvent(LifecycleEvent event) {

            }
        });
    }

    /**
     * Holds the focus group's child holder, the pager observer and a sign-page event pending until
     * resume.
     */
    public static class ViewHolder extends CombinedRowModel.ViewHolder {

        FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder;

        public FocusGroupRowModel.ViewHolder getFocusGroupRowModelViewHolder() {
            return mFocusGroupRowModelViewHolder;
        }

        public void setFocusGroupRowModelViewHolder(FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder) {
            this.mFocusGroupRowModelViewHolder = mFocusGroupRowModelViewHolder;
        }

        ViewPagerObserver selectObserver;

        /**
         * Registers under the key "Vip" only if the focus-group holder was linked in onCreateView;
         * otherwise the observer is kept but never called by the pager.
         */
        public void setSelectObserver(ViewPagerObserver selectObserver) {
            this.selectObserver = selectObserver;
            if (mFocusGroupRowModelViewHolder!=null)
                mFocusGroupRowModelViewHolder.registerObserver("Vip",selectObserver);
        }

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleVipSignWithFoldEventBusMessage(VipSignWithFoldSwitchMsgEvent msgEvent) {
            if (msgEvent == null) {
                return;
            }
            // Events for other pages are dropped by matching the page id against this adapter's
            // hashCode.
            if (msgEvent.getPageId() != getAdapter().hashCode()) return;
            // Sign-page events are stored and replayed on ON_RESUME. Any other event animates at
            // once with no delay, but only when its fold state differs from the layout's.
            if ("FROM_SIGN_PAGE".equals(msgEvent.getFrom())) {
                //在onResume时处理动画及相关block放大
                org.velreren.android.corejar.debug.DebugLog.i(TAG,"handleVipSignEvent from sign page");
                mEvent = msgEvent;
            }else {
                AutoFoldRelativeLayout autoFoldLayout = (AutoFoldRelativeLayout)mRootView.findViewById(CONTAINERID);
                if (autoFoldLayout!=null && msgEvent.isFold() != autoFoldLayout.getMIsFold()) {
                    autoFoldLayout.setFrom("");//default
                    autoFoldLayout.startAnimation(0);
                }
            }
        }
        VipSignWithFoldSwitchMsgEvent mEvent;

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // On resume, a pending sign-page event whose fold state differs starts the animation
            // after 500 ms. The block-scale event then follows at 800 ms plus the animation time.
            // If the fold state already matches, the scale event is still posted, after 300 ms.
            if (event == LifecycleEvent.ON_RESUME) {
                if (mEvent!=null) {
                    AutoFoldRelativeLayout autoFoldLayout = (AutoFoldRelativeLayout)mRootView.findViewById(CONTAINERID);
                    long delay = 300;
                    if (autoFoldLayout!=null && mEvent.isFold() != autoFoldLayout.getMIsFold()) {
                        if ("FROM_SIGN_PAGE".equals(mEvent.getFrom())) {
                            autoFoldLayout.setFrom(mEvent.getFrom());
                            autoFoldLayout.startAnimation(500);
                            delay = 800 + autoFoldLayout.getANIM_TIME();
                        }
                    }

                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CardEventBusManager.getInstance().post(new VipSignBlockScaleMsgEvent());
                        }
                    }, delay);

                    org.velreren.android.corejar.debug.DebugLog.i(TAG,"onEvent resumed handleVipSignEvent from sign page");
                }
                // Cleared on every resume, so a stored event is replayed at most once.
                mEvent = null;
            }
        }

        @Override
        public void registerEventBus(ICardEventBusRegister iCardEventBusRegister) {
            super.registerEventBus(iCardEventBusRegister);
            // Registers the holder itself so its @Subscribe handler receives the fold-switch
            // messages; shouldRegisterCardEventBus returning true requests this registration.
            iCardEventBusRegister.register(this);
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

    }
}
