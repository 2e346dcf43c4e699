/*
 * Shows a share panel as a popup at the bottom of the screen, built from the block list carried by
 * an event. Block 0 fills the header title and the close button. Block 1 becomes a horizontal row
 * of share platforms, block 2 a divider label, and block 3 a horizontal row of grouped action
 * buttons. bindData builds these rows and hands them to ListViewAdapter, which gives each list row
 * its own horizontal RecyclerView with a Type1 or Type2 item adapter. Item adapters keep only a
 * weak reference to the dialog and call back into it to bind buttons and route clicks. show dims
 * the activity and records the start time; onDismiss undims it, sends a cancel pingback unless a
 * panel click cleared isCanceling, then sends a duration pingback.
 */
package org.velreren.card.v3.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.card.v3.providers.CardV3PageDurationProvider;
import org.velreren.android.analytics.transmitter.Transmitters;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.widget.DividerTextView;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.card.page.utils.FavUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

/**
 * 分享面板,分享弹出窗
 */

public class HotspotSharePopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    protected RecyclerView mListView;
    protected TextView textView;
    protected ButtonView imgClose;
    protected ListViewAdapter listAdapter;
    protected ICardAdapter cardAdapter;
    protected AbsViewHolder viewHolder;
    /**
     * Share platforms loaded once by initShareEntities; null when none are usable. The same list
     * instance becomes row 1's entityList, so changes here also change that row.
     */
    protected List<ShareEntity> shareEntities = null;
    /**
     * Time in epoch milliseconds when show succeeded; onDismiss subtracts it from the current time
     * to get how long the panel stayed open.
     */
    private long mStayTimeInMillis = 0L;
    private Bundle bundleForDurationPingback;
    private Bundle bundleForClickCancelPingback;

    // 为true时表示未点击面板内的按钮而关闭，关闭时发送取消pingback
    private boolean isCanceling = true;

    /**
     * Used as the rseat value in both the cancel pingback and the duration pingback.
     */
    private static final String RSEAT_SHARE_CANCEL = "share_cancel";

    /**
     * Block value sent with the cancel pingback; Type1 clicks put the same literal into their
     * bundle.
     */
    private static final String BLOCK_SHARE_PANEL = "sharere";

    /**
     * Stays null when the base class produced no content view, and then show refuses to display
     * anything.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;

    /**
     * The popup spans the full width and wraps its content height. Its dismiss callback is this
     * class's onDismiss, where the pingbacks are sent.
     */
    public HotspotSharePopDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder holder, EventData data) {
        super(context, cardAdapter, holder, data, true);
        if (null != mContentView) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);

            mPopWindow.setAnimationStyle(R.style.hotspot_share_show_anim);
        }

        // Built once here and reused on every dismiss. The duration bundle carries only rseat,
        // while the cancel bundle also carries block.
        bundleForDurationPingback = new Bundle();
        bundleForDurationPingback.putString("rseat", RSEAT_SHARE_CANCEL);

        bundleForClickCancelPingback = new Bundle();
        // 点击取消按钮： rseat=share_cancel&block=sharere
        bundleForClickCancelPingback.putString("rseat", RSEAT_SHARE_CANCEL);
        bundleForClickCancelPingback.putString("block", BLOCK_SHARE_PANEL);
    }

    /**
     * One row of the vertical list. rowType 1 is a horizontal item row and 2 is a divider row.
     * Platform rows fill entityList, and the block 3 row fills keyAndListButtonPairList instead.
     */
    static class RowDataAndBlockPair {
        //不同类型的数据源
        public List<ShareEntity> entityList;
        public Block block;
        public int rowType;
        public List<KeyAndListButtonPair> keyAndListButtonPairList;

        @Override
        public String toString() {
            return "RowDataAndBlockPair{" +
                    "block=" + block +
                    ", entityList=" + entityList +
                    '}';
        }
    }

    /**
     * One horizontal item in the block 3 row: all buttons that share one button id, listed under
     * that id.
     */
    static class KeyAndListButtonPair {
        public String key;
        public List<Button> buttonList;
    }

    /**
     * Base adapter for the horizontal rows. Subclasses supply the layout name, the view holder,
     * the binding and the entry animators, and this class inflates items and runs the optional
     * entry animation.
     */
    public abstract static class AbsHoriItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected Context mContext;
        //资源工具类
        protected ResourcesToolForPlugin mResourceTool;
        protected String mSessionId;
        //所在行的位置
        protected int mRowPosition;
        protected RowDataAndBlockPair mRowPair;
        /**
         * Weak reference, so an adapter left attached to a view does not keep the dialog alive.
         * Binding and clicks do nothing once it is cleared.
         */
        protected WeakReference<HotspotSharePopDialog> dialogRef;

        /**
         * Highest adapter position already animated. Starting at -1 lets position 0 animate on its
         * first bind.
         */
        protected int mLastPosition = -1;
        //控制是否只是最新的数据才有动画
        protected boolean mAnimateNewOnly = true;
        //插补器
        protected Interpolator mInterpolator = new LinearInterpolator();
        //动画时长
        protected int mDuration = 400;
        /**
         * Off by default, so onBindViewHolder only calls bindItem unless setUseAnim(true) is
         * called.
         */
        protected boolean mUseAnim = false;

        public AbsHoriItemAdapter(HotspotSharePopDialog dialog, int rowPosition, RowDataAndBlockPair pair) {
            this.mRowPosition = rowPosition;
            this.mRowPair = pair;
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            bindItem(holder, position);
            if (mUseAnim) {
                // With mAnimateNewOnly true, only positions past mLastPosition animate. Binding 0,
                // 1, 2 animates all three and leaves mLastPosition at 2. Scrolling back and
                // rebinding 1 takes the reset branch instead.
                int adapterPosition = holder.getAdapterPosition();
                //如果开启了动画同时动画是第一次出现
                if (!mAnimateNewOnly || adapterPosition > mLastPosition) {
                    // Every animator gets the shared interpolator and the 400 ms duration. They
                    // all start together after a 100 ms delay.
                    Animator[] animators = createAnimators(holder, holder.itemView);
                    AnimatorSet set = new AnimatorSet();
                    for (Animator animator : animators) {
                        //给动画设置插补器和动画时间
                        animator.setInterpolator(mInterpolator);
                        animator.setDuration(mDuration);
                    }
                    //动画合集
                    set.playTogether(animators);
                    //延时开始
                    set.setStartDelay(100);
                    set.start();
                    mLastPosition = adapterPosition;
                } else {
                    // A recycled view may still carry scale or alpha from an earlier animation, so
                    // it is put back to its neutral state.
                    resetView(holder.itemView);
                }
            }
        }

        protected abstract void bindItem(VH holder, int position);

        protected abstract String getItemLayoutName();

        /**
         * The context and the host resource tool are resolved lazily from the first parent and
         * then reused. The layout is found by its name through that tool rather than through a
         * generated R id.
         */
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (this.mContext == null) {
                this.mContext = parent.getContext();
            }
            if (this.mContext != null) {
                if (this.mResourceTool == null) {
                    this.mResourceTool = ContextUtils.getHostResourceTool(this.mContext);
                }
                // Depends on mResourceTool, which is set just above, so it is not null here.
                int layoutId = this.mResourceTool.getResourceIdForLayout(getItemLayoutName());
                LayoutInflater inflater = LayoutInflater.from(this.mContext);
                View view = inflater.inflate(layoutId, parent, false);
                return createViewHolder(view);
            }
            return null;
        }

        protected abstract VH createViewHolder(View view);

        /**
         * The returned animators are played together; each gets the adapter's interpolator and
         * duration.
         */
        protected abstract Animator[] createAnimators(VH holder, View view);

        /**
         * 还原按钮布局，恢复成一开始的样子
         */
        protected void resetView(View view) {
            // Restores every transform an entry animator could have changed, centres the pivot on
            // the measured size, and clears the interpolator and start delay left on the view's
            // ViewCompat animator.
            ViewCompat.setAlpha(view, 1.0f);
            ViewCompat.setScaleY(view, 1.0f);
            ViewCompat.setScaleX(view, 1.0f);
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setRotation(view, 0);
            ViewCompat.setRotationY(view, 0);
            ViewCompat.setRotationX(view, 0);
            ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2.0f);
            ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2.0f);
            ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
        }

        /**
         * 由于引入了动画,把view从recyclerView分离，恢复original状态
         */
        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            // Views that leave the window mid-animation are reset so they come back at full size
            // when reused.
            resetView(holder.itemView);
        }

        public void setSessionId(String sessionId) {
            this.mSessionId = sessionId;
        }

        public void setUseAnim(boolean useAnim) {
            this.mUseAnim = useAnim;
        }

    }

    /**
     * Adapter for the block 3 row. Each item is one KeyAndListButtonPair shown through a single
     * ButtonView.
     */
    static class Type2HoriItemAdapter extends AbsHoriItemAdapter {
        private List<KeyAndListButtonPair> keyAndListButtonPairs;

        public Type2HoriItemAdapter(HotspotSharePopDialog dialog, int rowPosition, RowDataAndBlockPair pair) {
            super(dialog, rowPosition, pair);
            this.mRowPair = pair;
            if (pair != null) {
                keyAndListButtonPairs = pair.keyAndListButtonPairList;
            }
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        /**
         * Every button in the group that is marked default, or whose is_default is empty, is
         * passed to bindIconText with this same holder.buttonView. This lets a follow or favourite
         * group show the state chosen in createRow3Datas.
         */
        protected void bindItem(ViewHolder holder, int position) {
            HotspotSharePopDialog dialog = (HotspotSharePopDialog) dialogRef.get();
            if (dialog != null) {
                KeyAndListButtonPair pair = keyAndListButtonPairs.get(position);
                if (null != pair && CollectionUtils.valid(pair.buttonList)) {
                    for (Button button : pair.buttonList) {
                        if (button.isDefault() || TextUtils.isEmpty(button.is_default)) {
                            if (null != holder.buttonView) {
                                dialog.bindIconText(dialog.cardAdapter, dialog.viewHolder, dialog.mEventData, mRowPair.block, button, holder.buttonView);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(View view) {
            return createType2ViewHolder(view);
        }

        protected ViewHolder createType2ViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // No key list, such as a null pair, means an empty row.
            return keyAndListButtonPairs == null ? 0 : keyAndListButtonPairs.size();
        }

        @Override
        protected String getItemLayoutName() {
            return "card_hotspot_share_pop_dialog_row_item2";
        }

        /**
         * Looks up its button view through mResourceTool, which onCreateViewHolder resolves before
         * it creates any holder.
         */
        final class ViewHolder extends RecyclerView.ViewHolder {
            private ButtonView buttonView;//分享跳转按钮

            public ViewHolder(View itemView) {
                super(itemView);
                buttonView = ViewUtils.findViews(itemView, mResourceTool, "card_hotspot_share_item");
            }
        }

        @Override
        protected Animator[] createAnimators(RecyclerView.ViewHolder holder, View view) {
            return createAnimators((ViewHolder) holder, view);
        }

        /**
         * Each item pulses from full size to half size and back on both axes.
         */
        protected Animator[] createAnimators(ViewHolder holder, View view) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f, 1.0f)};
        }
    }

    /**
     * Adapter for share-platform rows. Each item is one ShareEntity shown as an icon and a label,
     * and a tap shares through the block's click event.
     */
    static class Type1HoriItemAdapter extends AbsHoriItemAdapter {

        private List<ShareEntity> shareEntities;

        public Type1HoriItemAdapter(HotspotSharePopDialog dialog, int rowPosition, RowDataAndBlockPair pair) {
            super(dialog, rowPosition, pair);
            if (pair != null) {
                shareEntities = pair.entityList;
            }
        }

        @Override
        public int getItemCount() {
            return shareEntities == null ? 0 : shareEntities.size();
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        protected void bindItem(ViewHolder holder, int position) {

            // The entity's name and icon are resource names. They are resolved through the host
            // resource tool to ids at bind time.
            ShareEntity entity = shareEntities.get(position);//最外层分享平台数据
            if (entity != null && holder.textView != null) {
                if (!TextUtils.isEmpty(entity.getName())) {
                    // The label is set only when a name is present. The icon is set whenever the
                    // entity and the text view exist.
                    int nameId = mResourceTool.getResourceIdForString(entity.getName());
                    holder.textView.setText(nameId);//分享平台名称
                }
                int iconId = mResourceTool.getResourceIdForDrawable(entity.getIcon());
                holder.imageView.setImageResource(iconId);//分享平台图标
            }
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(View view) {
            return createType1ViewHolder(view);
        }

        protected ViewHolder createType1ViewHolder(View view) {
            return new ViewHolder(view);
        }


        @Override
        protected String getItemLayoutName() {
            return "card_hotspot_share_pop_dialog_row_item1";

        }

        /**
         * The whole item view is the click target, and the listener is attached once when the
         * holder is created.
         */
        final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textView;//分享跳转文本
            public ImageView imageView;//分享跳转图标

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                setupViews();
            }

            /**
             * 初始化控件
             */
            public void setupViews() {
                textView = ViewUtils.findViews(itemView, mResourceTool, "card_hotspot_share_item");
                imageView = ViewUtils.findViews(itemView, mResourceTool, "card_hotspot_img");
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the current index in shareEntities, which can differ
                // from the position at the last bind.
                HotspotSharePopDialog dialog = (HotspotSharePopDialog) dialogRef.get();
                if (dialog != null) {
                    int position = getAdapterPosition();
                    ShareEntity shareEntity = shareEntities.get(position);//点击选中的分享平台数据
                    Block block = mRowPair.block;//分享平台外层布局数据
                    if (block != null && shareEntity != null) {
                        Bundle bundle = new Bundle();
                        // The chosen platform goes in a Parcelable, and block is always "sharere"
                        // no matter which block was tapped.
                        bundle.putParcelable("bundle_key_shareEntity", shareEntity);
                        // block统一设为"sharere"
                        bundle.putString("block", "sharere");


                        // The row block's click event is used for every platform. The entity in
                        // the bundle tells the handler which platform was chosen.
                        Event event = block.getClickEvent();//分享平台外层布局点击事件
                        // The page session id goes in as eid for every platform except the one
                        // whose id is "link".
                        if (!TextUtils.isEmpty(mSessionId) && !TextUtils.equals(shareEntity.getId(), "link")) {
                            bundle.putString("eid", mSessionId);
                        }
                        // After handing off the click, the panel closes itself with the CLICK
                        // dismiss type.
                        dialog.onViewClick(v, dialog.mAdapter, dialog.mViewHolder, "click_event", event, block, null, dialog.mEventData, bundle, 0, true);
                        dialog.dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                    }
                }
            }
        }

        @Override
        protected Animator[] createAnimators(RecyclerView.ViewHolder holder, View view) {
            return createAnimators((ViewHolder) holder, view);
        }

        protected Animator[] createAnimators(ViewHolder holder, View view) {

            return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f, 1.0f)};
        }
    }


    /**
     * Outer vertical adapter. Each row is a horizontal RecyclerView of items or a divider label,
     * chosen by the pair's rowType.
     */
    public static class ListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rows appended by setRowDataAndBlocks, in order: platforms (block 1), divider (block 2),
         * then buttons (block 3), when those blocks exist.
         */
        private List<RowDataAndBlockPair> mRowDataAndBlocks;
        private ResourcesToolForPlugin mResourceTool;
        private String mSessionId;

        private WeakReference<HotspotSharePopDialog> dialogRef;


        @Override
        public int getItemCount() {
            return mRowDataAndBlocks == null ? 0 : mRowDataAndBlocks.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the pair's rowType, so 1 inflates a horizontal-list row and 2 a
            // divider row.
            return mRowDataAndBlocks.get(position).rowType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RowDataAndBlockPair pair = mRowDataAndBlocks.get(position);
            if (pair != null) {

                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    if (viewHolder.recyclerView != null) {
                        Context context = viewHolder.recyclerView.getContext();
                        // Each bind gives the nested list a new horizontal layout manager and a
                        // new item adapter. Rebinding a row therefore replaces its adapter instead
                        // of refreshing the old one.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        viewHolder.recyclerView.setLayoutManager(layoutManager);

                        // Without the dialog, item adapters could not bind or handle clicks, so
                        // the row is left without an adapter.
                        if (dialogRef == null || dialogRef.get() == null) {
                            return;
                        }

                        AbsHoriItemAdapter absHoriItemAdapter;
                        // Adapter choice is by list position, not rowType. Once bindData has run,
                        // position 0 is the block 1 platforms and 1 is the divider, which never
                        // reaches this branch. Position 2 is the block 3 button row, which gets
                        // Type2.
                        switch (position) {
                            case 0:
                                absHoriItemAdapter = new Type1HoriItemAdapter(dialogRef.get(), position, pair);
                                break;
                            case 2:
                                absHoriItemAdapter = new Type2HoriItemAdapter(dialogRef.get(), position, pair);
                                break;
                            default:
                                absHoriItemAdapter = new Type1HoriItemAdapter(dialogRef.get(), position, pair);
                                break;
                        }

                        // For example, the default 14 dp spacing gives 28 dp between neighbours
                        // and 28 dp at the outer edges. The 28 dp spacing in the isTaiwan case
                        // gives 56 dp between neighbours and none at the edges.
                        int spacePx = UIUtils.dip2px(14.0f);
                        if (CardContext.isTaiwan()) {
                            spacePx = UIUtils.dip2px(28.0f);
                        }
                        // Only the first bind adds spacing. A rebound row would otherwise stack
                        // one more decoration and widen its gaps each time.
                        if (viewHolder.recyclerView.getItemDecorationCount() == 0) {
                            viewHolder.recyclerView.addItemDecoration(new SpaceItemDecoration(spacePx));
                        }
                        // The session id is set right after the adapter is attached; the platform
                        // adapter reads it only when an item is tapped.
                        viewHolder.recyclerView.setAdapter(absHoriItemAdapter);
                        absHoriItemAdapter.setSessionId(mSessionId);
                    }
                } else if (holder instanceof ViewHolderDivider) {
                    // The divider shows the text of the block's first meta item, which assumes
                    // metaItemList has at least one entry.
                    if (pair != null && pair.block != null && pair.block.metaItemList != null) {
                        String text = pair.block.metaItemList.get(0).text;
                        ((ViewHolderDivider) holder).dividerTextView.setText(text);
                    }
                }
            }
        }

        /**
         * 按行类型创建对应的ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Layouts are found by name through the host resource tool, which is resolved once
            // from the first parent's context.
            Context context = parent.getContext();
            if (mResourceTool == null) {
                mResourceTool = ContextUtils.getHostResourceTool(context);
            }
            RecyclerView.ViewHolder holder = null;
            // The horizontal-row layout has a separate variant when CardContext.isTaiwan() is
            // true. Any view type other than 1 or 2 falls through and returns null.
            if (viewType == 1) {
                String rowItemLayout = CardContext.isTaiwan() ? "card_hotspot_share_pop_dialog_row_tw" : "card_hotspot_share_pop_dialog_row";
                int layoutId = mResourceTool.getResourceIdForLayout(rowItemLayout);
                View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = new ViewHolder(mResourceTool, view);
            } else if (viewType == 2) {
                String rowDivider = "card_hotspot_share_pop_dialog_row_divider";
                int layoutId = mResourceTool.getResourceIdForLayout(rowDivider);
                View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = new ViewHolderDivider(mResourceTool, view);
            }

            return holder;
        }

        /**
         * Rows are appended to those already held rather than replacing them. The dialog reference
         * is refreshed even when the list is null.
         */
        public void setRowDataAndBlocks(HotspotSharePopDialog dialog, List<RowDataAndBlockPair> rowDataAndBlocks) {
            dialogRef = new WeakReference<>(dialog);
            if (rowDataAndBlocks == null) {
                return;
            }
            if (this.mRowDataAndBlocks == null) {
                this.mRowDataAndBlocks = new LinkedList<>();
            }
            this.mRowDataAndBlocks.addAll(rowDataAndBlocks);
        }

        public void setSessionId(String sessionId) {
            this.mSessionId = sessionId;
        }

        /**
         * Holder for a horizontal row. Its nested RecyclerView gets a new layout manager and
         * adapter on each bind.
         */
        final class ViewHolder extends RecyclerView.ViewHolder {
            public RecyclerView recyclerView;
            public TextView snapTextView;

            public ViewHolder(ResourcesToolForPlugin resourcesTool, View view) {
                super(view);
                snapTextView = ViewUtils.findViews(view, resourcesTool, "snapTextView");
                recyclerView = ViewUtils.findViews(view, resourcesTool, "recyclerView");
            }
        }


        /**
         * Holder for a divider row, whose label text comes from the row block's first meta item.
         */
        final class ViewHolderDivider extends RecyclerView.ViewHolder {
            public DividerTextView dividerTextView;

            public ViewHolderDivider(ResourcesToolForPlugin resourcesTool, View view) {
                super(view);
                dividerTextView = ViewUtils.findViews(view, resourcesTool, "separator_text_line");
            }
        }

    }

    /**
     * Fills the header from block 0. The first button goes to the close button through
     * bindIconText with its trailing flag false, and the first meta text becomes the title. Both
     * list lookups assume the lists are not empty.
     */
    private void createRow0Datas(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data, List<Block> blockList) {
        Block block = blockList.get(0);
        if (block == null) {
            return;
        }
        List<Button> buttonItemList = block.buttonItemList;
        List<Meta> metaItemList = block.metaItemList;
        if (buttonItemList != null) {
            Button button = buttonItemList.get(0);
            if (button != null && imgClose != null) {
                bindIconText(mAdapter, viewHolder, data, block, button, imgClose, false);
            }
        }
        if (metaItemList != null) {
            Meta meta = metaItemList.get(0);
            if (meta != null && textView != null) {
                String text = meta.text;
                textView.setText(text);
            }
        }
    }

    /**
     * Builds the platform row from block 1, using shareEntities itself rather than a copy. When
     * the event's subType is 1, entries whose id is "paopao" are removed from that shared list
     * first.
     */
    private RowDataAndBlockPair createRow1Datas(List<Block> blockList, int subType) {
        if (blockList.size() > 1) {
            if (subType == 1 && shareEntities != null) {
                for (int i = 0; i < shareEntities.size(); i++) {
                    if ("paopao".equals(shareEntities.get(i).getId())) {
                        shareEntities.remove(shareEntities.get(i));
                    }
                }
            }
            // rowType 1 makes ListViewAdapter inflate a horizontal row for this pair.
            RowDataAndBlockPair pair1 = new RowDataAndBlockPair();
            pair1.block = blockList.get(1);
            pair1.entityList = shareEntities;
            pair1.rowType = 1;
            return pair1;
        }
        return null;
    }


    /**
     * The divider row carries only block 2. Its text is read from the block's meta items when the
     * row is bound.
     */
    private RowDataAndBlockPair createRow2Datas(List<Block> blockList) {
        if (blockList.size() > 2) {
            RowDataAndBlockPair pair2 = new RowDataAndBlockPair();
            pair2.block = blockList.get(2);
            pair2.rowType = 2;
            return pair2;
        }
        return null;
    }

    /**
     * Builds the action-button row from block 3. Buttons are grouped by id into one item each, and
     * a follow button's default state is set from the current follow status.
     */
    private RowDataAndBlockPair createRow3Datas(List<Block> blockList) {
        if (blockList.size() > 3) {
            RowDataAndBlockPair pair1 = new RowDataAndBlockPair();
            pair1.block = blockList.get(3);
            pair1.rowType = 1;
            Block block = pair1.block;
            if (block == null) {
                return null;
            }
            //更新收藏按钮。
            FavUtils.updateCollectionBtn(block.buttonItemMap);

            // CollectionUtils.size presumably yields 0 for a null list, and then the loop below
            // adds nothing.
            int size = CollectionUtils.size(block.buttonItemList);

            // A missing map is built from buttonItemList. LinkedHashMap keeps first-seen id order,
            // and buttons with an empty id are dropped. For example, ids a, b, a give two items: a
            // with two buttons, then b.
            if (block.buttonItemMap == null) {
                block.buttonItemMap = new LinkedHashMap<String, List<Button>>();
                for (int i = 0; i < size; i++) {
                    Button button = block.buttonItemList.get(i);
                    if (!TextUtils.isEmpty(button.id)) {
                        List<Button> buttons = block.buttonItemMap.get(button.id);
                        if (buttons == null) {
                            buttons = new ArrayList<>();
                            block.buttonItemMap.put(button.id, buttons);
                        }
                        buttons.add(button);
                    }
                }
            }

            // Each map entry becomes one horizontal item, keeping the map's iteration order.
            if (block.buttonItemMap != null) {
                List<KeyAndListButtonPair> keyAndListButtonPairList = new ArrayList<>();
                for (Map.Entry<String, List<Button>> entry : block.buttonItemMap.entrySet()) {
                    KeyAndListButtonPair pair = new KeyAndListButtonPair();
                    pair.buttonList = entry.getValue();
                    pair.key = entry.getKey();
                    keyAndListButtonPairList.add(pair);
                }
                pair1.keyAndListButtonPairList = keyAndListButtonPairList;
            }
            // A non-empty result is split on '|'. The first part is used as the followed user's id
            // and the second as the key of the follow-button group. Fewer than two parts skip this
            // step.
            String ids = CardDataUtils.getFollowButtonUidAndId(block.buttonItemList);
            if (!CardTextUtils.isNullOrEmpty(ids)) {
                String[] tmp = ids.split("\\|");
                if (tmp.length > 1) {
                    String followUid = tmp[0];
                    String buttonId = tmp[1];
                    if (!CardTextUtils.isNullOrEmpty(followUid) && !CardTextUtils.isNullOrEmpty(buttonId)) {
                        // No follow-button groups means nothing to switch, and the row is returned
                        // as it stands.
                        Map<String, List<FollowButton>> buttonMap = CardDataUtils.getFollowButtons(block);

                        if (null == buttonMap || buttonMap.isEmpty()) {
                            return pair1;
                        }
                        List<FollowButton> followButtonList = buttonMap.get(buttonId);
                        // The local follow status chooses which button in the group becomes the
                        // default: the already-followed one if the user is followed, otherwise the
                        // follow one.
                        boolean hasFollow = FollowedUtils.hasFollowed(followUid);
                        FollowButton defaultButton = hasFollow ? CardDataUtils.getFollowedButton(followButtonList) : CardDataUtils.getFollowButton(followButtonList);
                        CardDataUtils.setDefaultByFollowButton(followButtonList, defaultButton);//默认状态按钮默认设值
                    }
                }
            }

            return pair1;
        }
        return null;
    }


    //列表
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels, already converted from dp by the caller.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Horizontal offsets only. Each item gets space on both sides, so two neighbours end up 2
         * × space apart.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // In this branch the first item has no left offset and the last no right offset, so
            // the row meets the list edges exactly.
            if (CardContext.isTaiwan()) {
                if (parent.getChildPosition(view) == 0) {//除了第一个以外其余items均加上边距
                    outRect.left = 0;
                } else {
                    outRect.left = space;
                }
                if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {//除了最后一个以外其余items均加上边距
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
            } else {

                // Otherwise the outer edges get double spacing. For space = 14 px, the first
                // item's left offset and the last item's right offset are each 28 px.
                if (parent.getChildPosition(view) == 0) {//第一个item左边距加倍
                    outRect.left = 2 * space;
                } else {
                    outRect.left = space;
                }
                if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {//最后一个item右边距加倍
                    outRect.right = 2 * space;
                } else {
                    outRect.right = space;
                }
            }

        }
    }

    //分割线
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * Theme attribute used to load a default divider drawable when no drawable or colour is
         * given.
         */
        private static final int[] ATTRS = {android.R.attr.listDivider};
        private int mMarginEnd;
        private int mMarginStart;
        /**
         * Thickness in pixels, 2 unless a constructor overrides it. It is the height of horizontal
         * lines, the width of vertical lines, and the bottom offset of every item.
         */
        private int mDividerHeight = 2;
        private int mOrientation;
        private Drawable mDivider;
        private Paint mPaint;

        /**
         * Orientation 1 draws vertical lines and 0 draws horizontal lines; any other value throws.
         * The theme's listDivider drawable is loaded here and then the typed array is recycled.
         */
        public DividerDecoration(Context context, int orientation) {
            if (orientation != 1 && orientation != 0) {
                throw new IllegalArgumentException("orientation is invalid param.");
            }
            this.mOrientation = orientation;
            TypedArray array = context.obtainStyledAttributes(ATTRS);
            mDivider = array.getDrawable(0);
            array.recycle();
        }

        /**
         * Replaces the theme drawable and takes its thickness from the drawable's intrinsic
         * height.
         */
        public DividerDecoration(Context context, int orientation, int drawableId) {
            this(context, orientation);
            mDivider = ContextCompat.getDrawable(context, drawableId);
            mDividerHeight = mDivider.getIntrinsicHeight();
        }

        /**
         * Adds a filled paint of the given colour. The theme drawable loaded by the chained
         * constructor is kept, so onDraw paints both when both exist.
         */
        public DividerDecoration(Context context, int orientation, int dividerHeight, int color) {
            this(context, orientation);
            this.mDividerHeight = dividerHeight;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Draws one line under each visible child, from the left padding plus the start margin to
         * the right padding minus the end margin.
         */
        private void drawHorizontal(Canvas canvas, RecyclerView parent) {
            int left = parent.getPaddingLeft() + mMarginStart;
            int right = parent.getMeasuredWidth() - parent.getPaddingRight() - mMarginEnd;
            int childCount = parent.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = parent.getChildAt(index);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts below the child's bottom margin and is mDividerHeight thick.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = mDividerHeight + top;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(canvas);
                }
                if (mPaint != null) {
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }

        /**
         * Draws one line to the right of each visible child, spanning the padded height minus the
         * start and end margins.
         */
        private void drawVertical(Canvas canvas, RecyclerView parent) {
            int top = parent.getPaddingTop() + mMarginStart;
            int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - mMarginEnd;
            int childCount = parent.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = parent.getChildAt(index);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts after the child's right margin and is mDividerHeight wide.
                int left = child.getRight() + layoutParams.rightMargin;
                int right = mDividerHeight + left;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(canvas);
                }
                if (mPaint != null) {
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item reserves mDividerHeight below itself, whatever the orientation.
            outRect.set(0, 0, 0, mDividerHeight);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            // Orientation 1 selects vertical lines; any other stored value, which the constructor
            // limits to 0, selects horizontal lines.
            if (mOrientation == 1) {
                drawVertical(canvas, parent);
            } else {
                drawHorizontal(canvas, parent);
            }
        }

        public void setMarginEnd(int marginEnd) {
            this.mMarginEnd = marginEnd;
        }

        public void setMarginStart(int marginStart) {
            this.mMarginStart = marginStart;
        }
    }

    /**
     * Needs initViews to have created listAdapter and at least two blocks in the event data.
     * Otherwise the session id is cleared and false is returned.
     */
    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        // The card adapter and view holder are kept for later Type2 button binding.
        if (null != data && null != data.getEvent()) {
            this.cardAdapter = cardAdapter;
            this.viewHolder = viewHolder;

            Event event = data.getEvent();
            Event.Data eventData = event.data;
            int subType = event.sub_type;

            // A null listAdapter means initViews has not run yet, and nothing is bound.
            if (null != eventData && null != listAdapter) {
                List<Block> blockList = eventData.blockList;

                // Fewer than two blocks would leave no platform row, so the panel is not shown.
                if (blockList != null && blockList.size() >= 2) {

                    // The header is filled straight from block 0; only blocks 1 to 3 become list
                    // rows.
                    createRow0Datas(cardAdapter, viewHolder, data, blockList);
                    //不同类型的数据
                    List<RowDataAndBlockPair> pairList = new ArrayList<>(4);
                    // Each builder returns null when its block index is past the end of the list,
                    // so the rows stay in order with no gaps.
                    RowDataAndBlockPair pair1 = createRow1Datas(blockList, subType);
                    if (pair1 != null) {
                        pairList.add(pair1);
                    }
                    RowDataAndBlockPair pair2 = createRow2Datas(blockList);
                    if (pair2 != null) {
                        pairList.add(pair2);
                    }
                    RowDataAndBlockPair pair3 = createRow3Datas(blockList);
                    if (pair3 != null) {
                        pairList.add(pair3);
                    }
                    // Rows are appended to the adapter, then the page session id is passed on for
                    // the eid that platform clicks send.
                    listAdapter.setRowDataAndBlocks(this, pairList);

                    listAdapter.setSessionId(mAdapter.getPageSessionId());
                    listAdapter.notifyDataSetChanged();

                    return true;
                }
            }
        }

        // On failure the adapter's session id is cleared so an earlier page's id is not carried
        // forward.
        if (null != listAdapter) {
            listAdapter.setSessionId(null);
        }
        return false;
    }

    /**
     * fromType is not read here. Dismissing leads to onDismiss, which decides about the cancel
     * pingback from isCanceling.
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        try {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        } catch (Exception e) {
            // Failures while dismissing are rethrown only in debug builds and are swallowed
            // otherwise.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_hotspot_share_pop_dialog;
    }

    /**
     * Runs before bindData can bind anything, because it creates listAdapter and loads the share
     * platforms that bindData reads.
     */
    @Override
    protected void initViews(View contentView) {

        // Pulling the panel down past its trigger dismisses it like a tap.
        VerticalPullDownLayoutView root = (VerticalPullDownLayoutView) contentView.findViewById(R.id.gesture_root);
        root.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
            @Override
            public void onTriggered() {
                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
            }
        });
        mListView = (RecyclerView) contentView.findViewById(R.id.dialog_list_view);
        imgClose = (ButtonView) contentView.findViewById(R.id.dialog_cancel);
        textView = (TextView) contentView.findViewById(R.id.tex_left_title);
        // The outer list is vertical and holds one entry per row pair.
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setFocusable(true);
        mListView.setHasFixedSize(true);
        listAdapter = new ListViewAdapter();
        mListView.setAdapter(listAdapter);
        // Platforms are loaded here so shareEntities is ready when bindData builds the platform
        // row.
        initShareEntities();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);//点击关闭
            }
        });
    }

    /**
     * 初始化分享平台实例化数据
     */
    private void initShareEntities() {
        // shareEntities stays null when no platform is usable or none can be built, and then the
        // platform row has no items.
        List<String> shareNames = ShareHelper.getUsefulSharePlatforms(false);
        if (CollectionUtils.isNullOrEmpty(shareNames)) {
            return;
        }
        List<ShareEntity> shares = ShareHelper.Builder.buildShareModulePlatforms(shareNames);
        if (CollectionUtils.isNullOrEmpty(shares)) {
            return;
        }
        // The built list itself is stored, and later code edits it in place: paopao filtering in
        // createRow1Datas and clearing in onDismiss.
        shareEntities = shares;
    }

    /**
     * Returns false, so showing the panel does not ask for a playing video to pause.
     */
    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * Returns true only when the popup exists, canPop allows it and an anchor is given; the anchor
     * is used only as the window token.
     */
    @Override
    public boolean show(View anchorView) {
        if (mPopWindow != null && canPop() && anchorView != null) {
            mPopWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (mContext instanceof Activity) {
                // Dims the host activity to 0.6; onDismiss restores it to 1.0.
                changeWindowBackground((Activity) mContext, 0.6f);
            }
            // Start time for the duration pingback sent from onDismiss.
            mStayTimeInMillis = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs after every dismissal, however it was triggered, so its steps cover taps, the close
     * button and pull-down alike.
     */
    @Override
    public void onDismiss() {
        if (mContext instanceof Activity) {
            changeWindowBackground((Activity) mContext, 1.0f);
        }

        // The cancel pingback is sent unless the onViewClick override cleared the flag since the
        // panel was shown.
        if (isCanceling) {
            CardV3PingbackHelper.sendBatchClickPingback(mContext,
                    0,
                    "click_event",
                    mEventData,
                    bundleForClickCancelPingback);
        }
        // Reset after each dismissal so the next time the panel is shown it starts as a cancel
        // again.
        isCanceling = true;

        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
        // This is the same list instance held by the platform row's entityList, so that row
        // becomes empty too.
        if (shareEntities != null) {
            shareEntities.clear();
        }

        // 发送事件时长pingback
        if (mAdapter != null && mAdapter.isPageSessionIdEnabled()
                && mAdapter.getTransmitter() != null) {
            // Stay time is now minus the show time. A panel shown at 1000 ms and dismissed at 4500
            // ms reports 3500 ms.
            Transmitters.deliverProviders(Collections.singletonList(
                    new CardV3PageDurationProvider(mEventData,
                            System.currentTimeMillis() - mStayTimeInMillis,
                            null,
                            mAdapter.getPingbackExtras(),
                            bundleForDurationPingback)));
        }
    }

    /**
     * Marks the dismissal as caused by a panel action so that onDismiss skips the cancel pingback.
     */
    @Override
    protected boolean onViewClick(View view, ICardAdapter cardAdapter, AbsViewHolder viewHolder, String eventType, Event event, Block block, Element element, EventData data, Bundle bundle, int isLongClick) {
        isCanceling = false;
        return super.onViewClick(view, cardAdapter, viewHolder, eventType, event, block, element, data, bundle, isLongClick);
    }

}
