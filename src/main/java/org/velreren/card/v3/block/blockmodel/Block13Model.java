/*
 * Drives a three-slot feed footer with share, comment and praise buttons, and keeps their data in
 * step with app-wide events. onBindViewData stores the model and helper on the holder and then
 * binds each slot by its button-map key. In the share slot it formats the count and picks the
 * default or the alternate button based on the block's "anim_status" flag. The holder listens on
 * the event bus. Comment and star events rewrite the block's Button data through setMsg or
 * setStar, a share event bumps the count, and after each of these the whole block is bound again.
 * Video events from the same card either overlay a Lottie animation on the share icon and set
 * "anim_status" to "1", or remove the overlay, reset the flag to "0" and rebind the share slot.
 * Recycling the holder onto another model, or scrolling it off-screen, also resets the flag.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewDetachedFromWindowListener;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.video.card.R;

public class Block13Model extends BlockModel {
    /**
     * Keys into buttonItemMap; onBindViewData binds button1, button2 and button3 to keys "1", "2"
     * and "3".
     */
    public static final String FEED_BOTTOM_BTN_COMMENT_KEY = "2";
    public static final String FEED_BOTTOM_BTN_PRAISE_KEY = "3";
    public static final String FEED_BOTTOM_BTN_SHARE_KEY = "1";
    /**
     * Key in the block's other map that records whether the share slot shows its alternate button
     * ("1") or its default one.
     */
    public static final String KEY = "anim_status";

    public Block13Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    // Counts of ten thousand and more are shown with a "w" suffix
    private String formatShareMsg(int count) {
        if (count <= 0) {
            return CardContext.getContext().getString(R.string.live_hotspot_share);
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 9990000) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            double value = count;
            return decimalFormat.format(value / 10000.0d) + "w";
        }
        return "999w+";
    }

    /**
     * Reformats the share count already shown on the view; text that is not all digits, such as
     * the share label, is left as it is.
     */
    private void handleShareMsg(ButtonView buttonView) {
        if (buttonView.getTextView() != null) {
            TextView textView = buttonView.getTextView();
            if (textView != null) {
                String text = textView.getText().toString();
                if (!CardTextUtils.isNullOrEmpty(text) && text.matches("\\d+")) {
                    textView.setText(formatShareMsg(StringUtils.parseInt(text)));
                }
            }
        }
    }

    /**
     * Marks the first button under buttonId as the default one. Any non-empty msg other than "0"
     * becomes its text, while "0" puts a fixed label in place of a zero count.
     */
    private void setMsg(String buttonId, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            List<Button> buttons = getBlock().buttonItemMap.get(buttonId);
            if (!CollectionUtils.isNullOrEmpty(buttons)) {
                Button button = buttons.get(0);
                button.is_default = "1";
                if (!TextUtils.isEmpty(msg) && !msg.equals("0")) {
                    button.text = msg;
                }
                if (!TextUtils.isEmpty(msg) && msg.equals("0")) {
                    button.text = "评论";
                }
            }
        }
    }

    /**
     * Adds one to the count on the default share button and reformats it; for example "41" becomes
     * "42" and "9999" becomes "1.0w". The text is copied to the second button so both variants
     * show the same count. The list is expected to hold two entries here.
     */
    private void setShareMsg(String buttonId) {
        List<Button> buttons = getBlock().buttonItemMap.get(buttonId);
        if (!CollectionUtils.isNullOrEmpty(buttons)) {
            Button defaultButton = buttons.get(0);
            Button notDefaultButton = buttons.get(1);
            String text = defaultButton.text;
            // Only a pure number or the share label is incremented; any other text is left
            // untouched.
            if (!TextUtils.isEmpty(text) && (text.matches("\\d+") || text.equals(CardContext.getContext().getString(R.string.live_hotspot_share)))) {
                defaultButton.text = formatShareMsg(StringUtils.parseInt(text) + 1);
                if (notDefaultButton != null) {
                    notDefaultButton.text = defaultButton.text;
                }
            }
        }
    }

    /**
     * Holder for the footer row. It keeps the share ButtonView and its default Button data so that
     * event handlers can rebind them later. It also owns the share-icon Lottie overlay.
     */
    public static class ViewHolder extends AbsVideoInteractiveViewHolder implements IViewDetachedFromWindowListener {
        /**
         * Action strings compared against Block13MessageEvent.getAction() to choose which button
         * data to update.
         */
        public static final String MSG_CHANGE = "org.velreren.video.msg_data_change";
        public static final String SHARE_CHANGE = "org.velreren.video.share_data_change";
        public static final String STAR_CHANGE = "org.velreren.video.star_data_change";
        /**
         * The share-icon overlay; it is non-null only between playAnim and clearAnimView, so at
         * most one overlay exists at a time.
         */
        LottieAnimationView animView;
        public ButtonView button1;
        public ButtonView button2;
        public ButtonView button3;
        /**
         * Set by bindButton to the default share Button; clearAnimStatus rebinds to it, and share
         * events use its id in place of the event's button id.
         */
        public Button defShareBtn;
        /**
         * Removes the overlay whether the animation finishes or is cancelled, so a finished
         * overlay does not stay on the parent view.
         */
        private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearAnimView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        private ICardHelper mHelper;
        /**
         * Both are filled in by onBindViewData; until the first bind, mModel is null and block
         * events are ignored.
         */
        private Block13Model mModel;
        /**
         * Assigned only when bindButton meets a share button (action type 315); it stays null if
         * no slot holds one.
         */
        public ButtonView shareButton;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock13MessageEvent(Block13MessageEvent event) {
            if (event != null) {
                if (this.mModel == null) {
                    return;
                }
                String action = event.getAction();
                if (MSG_CHANGE.equals(action) || STAR_CHANGE.equals(action)) {
                    String blockId = event.getBlockId();
                    if (!StringUtils.isEmpty(blockId) && blockId.equals(this.mModel.getBlock().block_id)) {
                        String buttonId = event.getButtonId();
                        // Comment and star actions both run setMsg and setStar; each of them
                        // returns early on an empty msg or star count, so one event may update
                        // only one of them.
                        this.mModel.setMsg(buttonId, event.getMsg());
                        this.mModel.setStar(buttonId, event.getSubType(), event.getStar());
                    } else {
                        return;
                    }
                } else if (!SHARE_CHANGE.equals(action)) {
                    return;
                } else {
                    String blockId2 = event.getBlockId();
                    if (StringUtils.isEmpty(blockId2) || !blockId2.equals(this.mModel.getBlock().block_id)) {
                        return;
                    }
                    String buttonId2 = event.getButtonId();
                    if (this.defShareBtn != null) {
                        buttonId2 = this.defShareBtn.id;
                    }
                    this.mModel.setShareMsg(buttonId2);
                }
                // Rebinding passes the changed Button text and default flags through bindButton to
                // the visible views.
                this.mModel.onBindViewData(getParentHolder(), this, this.mHelper);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent event) {
            if (event == null) {
                return;
            }
            String eventType = event.getAction();
            AbsBlockModel blockModel = getCurrentBlockModel();
            CardModelHolder messageCardModelHolder = event.getCardModelHolder();
            CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
            if (messageCardModelHolder != null && cardModelHolder != null && blockModel != null && cardModelHolder == messageCardModelHolder) {
                switch (eventType) {
                    case "VIDEO_ACTION_PLAYING":
                    case "VIDEO_ACTION_CLOSE_TO_END":
                        // A playing or near-end video triggers the share animation; an interrupted
                        // or finished one removes it and restores the default share button.
                        doShareAnim("share_icon_anim.json");
                        break;
                    case "VIDEO_ACTION_INTERRUPTED":
                    case "VIDEO_ACTION_FINISHED":
                        clearAnimStatus(this, true);
                        break;
                    default:
                        break;
                }
            }
        }

        private void playAnim(String anim) {
            AbsBlockRowViewHolder parentViewHolder = getParentHolder();
            // The overlay is added only when the share button's first icon is visible, since the
            // icon fixes where the animation is drawn.
            if (parentViewHolder != null && parentViewHolder.mRootView != null && this.shareButton != null && this.shareButton.isFirstIconVisible()) {
                // Drops any earlier overlay first so repeated play events do not stack animation
                // views.
                clearAnimView();
                if (parentViewHolder.mRootView instanceof FrameLayout) {
                    FrameLayout rootView = (FrameLayout) parentViewHolder.mRootView;
                    // The 30dp animation is added to the parent row's root rather than the button,
                    // so it is drawn over the icon without changing the button's layout. Asset
                    // images are loaded from the "images" folder.
                    this.animView = new LottieAnimationView(this.itemView.getContext());
                    this.animView.addAnimatorListener(this.mAnimatorListener);
                    this.animView.setAnimation(anim);
                    this.animView.setImageAssetsFolder("images");
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(30.0f), UIUtils.dip2px(30.0f));
                    // shareButton.getLeft() is the button's offset inside its parent, and the
                    // icon's getLeft() is its offset inside the button. Their sum places the
                    // overlay over the icon, assuming the button sits at the left of the row's
                    // coordinate space.
                    layoutParams.leftMargin = this.shareButton.getLeft() + this.shareButton.getFirstIcon().getLeft();
                    layoutParams.topMargin = this.shareButton.getFirstIcon().getTop();
                    rootView.addView(this.animView, layoutParams);
                } else if (!(parentViewHolder.mRootView instanceof RelativeLayout)) {
                    // Roots that are neither a FrameLayout nor a RelativeLayout get no overlay,
                    // and the method returns before playAnimation.
                    return;
                } else {
                    RelativeLayout rootView2 = (RelativeLayout) parentViewHolder.mRootView;
                    this.animView = new LottieAnimationView(this.itemView.getContext());
                    this.animView.addAnimatorListener(this.mAnimatorListener);
                    this.animView.setAnimation(anim);
                    this.animView.setImageAssetsFolder("images");
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(30.0f), UIUtils.dip2px(30.0f));
                    relativeLayoutParams.leftMargin = this.shareButton.getLeft() + this.shareButton.getFirstIcon().getLeft();
                    relativeLayoutParams.topMargin = this.shareButton.getFirstIcon().getTop();
                    rootView2.addView(this.animView, relativeLayoutParams);
                }
                this.animView.playAnimation();
            }
        }

        private void doShareAnim(String anim) {
            // Runs only when a share button was bound and ShareHelper.isWeChatEnable() returns
            // true.
            if (this.shareButton != null && ShareHelper.isWeChatEnable()) {
                EventData eventData = EventBinder.getEventData(this.shareButton, "click_event");
                Button elementButton = null;
                Element element = CardDataUtils.getElement(eventData);
                if (element instanceof Button) {
                    elementButton = (Button) element;
                }
                // Switches to the alternate share look only while the default button is showing.
                // Setting "anim_status" to "1" makes later bindButton calls keep choosing the
                // non-default button, so the change survives rebinding.
                if (elementButton != null && elementButton.isDefault()) {
                    CardDataUtils.refreshButtonView(getAdapter(), this, eventData, this.shareButton, 1);
                    AbsBlockModel blockModel = getCurrentBlockModel();
                    if (!(blockModel == null || blockModel.getBlock() == null)) {
                        blockModel.getBlock().setVauleToOther("anim_status", "1");
                    }
                }
                // The overlay plays even if the button was already switched on an earlier event.
                playAnim(anim);
            }
        }

        /**
         * Reverses doShareAnim: removes the overlay and resets "anim_status" to "0". With notify
         * set, it also rebinds the share view to defShareBtn right away without binding click
         * events again.
         */
        private void clearAnimStatus(ViewHolder holder, boolean notify) {
            AbsBlockModel blockModel = holder.getCurrentBlockModel();
            if (blockModel != null) {
                clearAnimView();
                Block block = blockModel.getBlock();
                if (block != null && block.other != null) {
                    block.setVauleToOther("anim_status", "0");
                    if (notify) {
                        blockModel.bindButton(holder, this.defShareBtn, holder.shareButton, CardHelper.getInstance(), false);
                    }
                }
            }
        }

        private void clearAnimView() {
            if (this.animView != null) {
                this.animView.removeAnimatorListener(this.mAnimatorListener);
                ViewUtils.removeFormParent(this.animView);
                this.animView = null;
            }
        }

        @Override
        protected void initButtons() {
            // Views are found by id name; button2 is also the initial tip view, which bindButton
            // may replace with the comment button.
            this.button1 = (ButtonView) findViewByIdString(this.mRootView, "button1");
            this.button2 = (ButtonView) findViewByIdString(this.mRootView, "button2");
            this.tipView = this.button2;
            this.button3 = (ButtonView) findViewByIdString(this.mRootView, "button3");
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        public void setHelper(ICardHelper mHelper) {
            this.mHelper = mHelper;
        }

        public void setModel(Block13Model mModel) {
            this.mModel = mModel;
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void bindBlockModel(AbsBlockModel model) {
            AbsBlockModel preModel = getCurrentBlockModel();
            if (!(preModel == null || preModel == model)) {
                clearAnimStatus(this, false);
            }
            super.bindBlockModel(model);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (!(viewHolder.getRootViewHolder() == null || viewHolder.getRootViewHolder().mRootView == null)) {
                View view = viewHolder.getRootViewHolder().mRootView;
                if (!(view == null || view.getParent() == null)) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    if (view.getTop() < 0 || (view.getBottom() > viewGroup.getMeasuredHeight() && view == viewGroup.getChildAt(viewGroup.getChildCount() - 1))) {
                        clearAnimStatus(viewHolder, true);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_13;
    }

    @Override
    public int getBlockWidth(Context context, int width) {
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT; translateXML passes it as the width to
        // getParams.
        return -1;
    }

    protected ViewHolder createBlockViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindButton(AbsViewHolder rowViewHolder, Map buttonItemMap, IconTextView iconTextView, String buttonKey, Bundle payloads, ICardHelper iCardHelper, boolean bindEvent) {
        if (CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            ViewUtils.goneView(iconTextView.getView());
            return;
        }
        List<Button> buttonList = (List) buttonItemMap.get(buttonKey);
        if (CollectionUtils.isNullOrEmpty((List) buttonList)) {
            ViewUtils.goneView(iconTextView.getView());
            return;
        }
        Button btn = buttonList.get(0);
        Button target = null;
        // Action type 315 marks the share button
        if (btn == null || btn.getClickEvent() == null || btn.getClickEvent().action_type != 315) {
            Iterator it = buttonList.iterator();
            while (it.hasNext()) {
                Button item = (Button) it.next();
                if (item.isDefault()) {
                    target = item;
                    break;
                }
            }
            if (target == null) {
                target = btn;
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) CardDataUtils.getBlockViewHolder(rowViewHolder);
            // The cast assumes any block showing a share button is held by this class's
            // ViewHolder.
            viewHolder.shareButton = (ButtonView) iconTextView;
            handleShareMsg(viewHolder.shareButton);
            target = CardDataUtils.getDefaultButton(buttonList);
            String shareAnimStatus = this.mBlock.getVauleFromOther(KEY);
            viewHolder.defShareBtn = target;
            if ("1".equals(shareAnimStatus)) {
                target = CardDataUtils.getNotDefaultButton(buttonList);
            }
        }
        // Either branch can leave target null, and the view is then hidden instead of bound.
        if (target == null) {
            ViewUtils.goneView(iconTextView.getView());
        } else {
            bindButton(rowViewHolder, target, iconTextView, iCardHelper, bindEvent);
        }
    }

    @Override
    public void bindButton(AbsViewHolder rowViewHolder, Button button, IconTextView iconTextView, ICardHelper iCardHelper, boolean bindEvent) {
        super.bindButton(rowViewHolder, button, iconTextView, iCardHelper, bindEvent);
        // Until the feed danmaku tip has been shown, the button whose id equals the block's
        // "comment_btn" value becomes the holder's tip view; in initButtons button2 was the
        // default.
        if (!CardSwitch.hasShowFeedDanmakuTip()) {
            if (TextUtils.equals(button.id, this.mBlock.getVauleFromOther("comment_btn"))) {
                ((org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder) rowViewHolder).setTipView(iconTextView);
            }
        }
    }

    @Override
    public View translateXML(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        Resources resources = context.getResources();
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), this.mPosition), this.mLeftBlockViewId));

        ButtonView btn1 = new ButtonView(context);
        // A width of 0 with weight 1 gives each of the three buttons an equal third
        // of the row.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
        btn1.setId(R.id.button1);
        lp1.weight = 1;
        btn1.setLayoutParams(lp1);
        layout.addView(btn1);

        ButtonView btn2 = new ButtonView(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
        btn2.setId(R.id.button2);
        lp2.weight = 1;
        btn2.setLayoutParams(lp2);
        layout.addView(btn2);

        ButtonView btn3 = new ButtonView(context);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
        btn3.setId(R.id.button3);
        lp3.weight = 1;
        btn3.setLayoutParams(lp3);
        layout.addView(btn3);

        return layout;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return createBlockViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewWrapper, BlockViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewWrapper, (ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder) holder, helper);
    }

    /**
     * The helper and model must be stored before the buttons are bound, because the event handlers
     * use them to rebind later.
     */
    public void onBindViewData(RowViewHolder rowViewWrapper, ViewHolder viewHolderForView, ICardHelper cardHelper) {
        super.onBindViewData(rowViewWrapper, viewHolderForView, cardHelper);
        viewHolderForView.setHelper(cardHelper);
        viewHolderForView.setModel(this);
        bindButton(viewHolderForView, this.mBlock.buttonItemMap, viewHolderForView.button1, "1");
        bindButton(viewHolderForView, this.mBlock.buttonItemMap, viewHolderForView.button2, FEED_BOTTOM_BTN_COMMENT_KEY);
        bindButton(viewHolderForView, this.mBlock.buttonItemMap, viewHolderForView.button3, FEED_BOTTOM_BTN_PRAISE_KEY);
    }

    /**
     * Makes the button whose click event sub_type equals subType the only default under buttonId,
     * and sets its text to count unless count is "0". For example, with buttons of sub_type 1 and
     * 2 and subType 2, the second becomes default and the first is cleared.
     */
    public void setStar(String buttonId, int subType, String count) {
        if (!StringUtils.isEmpty(count)) {
            List<Button> buttons = getBlock().buttonItemMap.get(buttonId);
            if (!CollectionUtils.isNullOrEmpty(buttons)) {
                Iterator it = buttons.iterator();
                while (it.hasNext()) {
                    Button button = (Button) it.next();
                    button.is_default = "0";
                    if (button.getClickEvent().sub_type == subType) {
                        button.is_default = "1";
                        if (!TextUtils.isEmpty(count) && !count.equals("0")) {
                            button.text = count;
                        }
                    }
                }
            }
        }
    }
}
