/*
 * A kaizen relative layout whose root view carries a Kz263ViewHolder as its tag. The holder
 * receives video status events, ignores events from other cards, and plays a Lottie overlay on the
 * first icon of the "btn3" button. A playing event uses "more_change.json", a close-to-end event
 * uses "share_icon_anim.json", and an interrupted or finished event clears everything. The flag
 * "anim_status" in the block's other data records whether the button was refreshed for the
 * animation. Clearing refreshes the button again and resets the flag to "0". The overlay is
 * removed when it ends, when the holder is rebound to another block, or when the row scrolls out
 * of view.
 */
package org.velreren.video.card.v4.kzviews;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KzRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewDetachedFromWindowListener;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;

public class Kz263RelativeLayout extends KzRelativeLayout {

    @Override
    protected IKaizenView createCopy() {
        return new Kz263RelativeLayout();
    }

    @Override
    protected View newView(Context context, ViewGroup group) {
        return createLayout(context, group);
    }

    @Override
    protected RelativeLayout createLayout(Context context, ViewGroup group) {
        // The root view reports its own detachment to the holder stored in its tag, so a holder
        // that leaves the window can drop its overlay.
        return new RelativeLayout(context){

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                if(getTag() instanceof Kz263ViewHolder) {
                    Kz263ViewHolder viewHolder = (Kz263ViewHolder) getTag();
                    viewHolder.onViewDetachedFromWindow(viewHolder);
                }
            }
        };
    }

    @Override
    public RelativeLayout inflateView(Context context, @Nullable ViewGroup parent) {
        RelativeLayout rl = (RelativeLayout) super.inflateView(context, parent);
        // The tag is set right after inflation; the detach hook above finds nothing to notify for
        // a view without this holder.
        rl.setTag(new Kz263ViewHolder(this, rl));
        return rl;
    }

    public static class Kz263ViewHolder extends DynamicBlockModel.ViewHolder implements IViewDetachedFromWindowListener{
        public ButtonView moreBtn;
        public Kz263ViewHolder(Kz263RelativeLayout rl, View view) {
            super(view);
            // The kaizen child named "btn3" is resolved to its view id, and that view is looked up
            // inside this holder's view.
            moreBtn = (ButtonView)view.findViewById(rl.findKzViewByStr("btn3").getId());
        }

        @Override
        public void bindBlockModel(AbsBlockModel blockModel) {
            AbsBlockModel odl = getCurrentBlockModel();
            // When the holder is rebound to a different block, the old block's flag and overlay
            // are cleared first so nothing carries over. Rebinding the same block keeps its state.
            if (odl != null && odl != blockModel) {
                clearAnimStatus(this);
            }
            super.bindBlockModel(blockModel);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent evnet) {
            if (evnet == null) {
                return;
            }
            String action = evnet.getAction();
            AbsBlockModel blockModel = getCurrentBlockModel();
            CardModelHolder exitModelHolder = evnet.getCardModelHolder();
            CardModelHolder modelHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
            // Each event names the card holder it belongs to. An event for another card is
            // dropped, and so is one that arrives while this holder has no block or card.
            if (exitModelHolder != null && modelHolder != null && blockModel != null) {
                if (modelHolder != exitModelHolder) {
                    return;
                }

                String pRef = null;
                switch (action){
                    case "VIDEO_ACTION_PLAYING":
                        pRef = "more_change.json";
                        break;
                    case "VIDEO_ACTION_CLOSE_TO_END":
                        pRef = "share_icon_anim.json";
                        break;
                    // Interrupted and finished reset the button and flag without starting a new
                    // animation. Any other action is ignored.
                    case "VIDEO_ACTION_INTERRUPTED":
                    case "VIDEO_ACTION_FINISHED":
                        clearAnimStatus(this);
                        return;
                    default:
                        return;
                }
                doShareAnim(pRef);
            }

        }

        /**
         * The overlay currently shown over the button, or null when there is none; at most one
         * exists per holder.
         */
        LottieAnimationView animView;

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            Kz263ViewHolder eh = (Kz263ViewHolder)holder;
            if (eh.getRootViewHolder() == null || eh.getRootViewHolder().mRootView == null) {
                return;
            }
            View view = eh.getRootViewHolder().mRootView;
            if (view != null && view.getParent() != null) {
                ViewGroup pView = (ViewGroup) view.getParent();
                int top = view.getTop();
                int bottom = view.getBottom();
                // The flag is cleared only when the row is off screen, meaning its top is above
                // the parent or it is the parent's last child reaching past the measured height.
                // For example, with a parent 1000 high, a last child whose bottom is 1100 is
                // cleared, while a child with top 200 is left alone.
                if (top < 0 || (bottom > pView.getMeasuredHeight() && view == pView.getChildAt(pView.getChildCount() - 1))) {
                    clearAnimStatus(eh);
                }
            }
        }

        private void doShareAnim(String pRef){
            // Nothing happens unless the button was found and ShareHelper.isWeChatEnable() returns
            // true.
            if(moreBtn != null && ShareHelper.isWeChatEnable()) {
                boolean isNeedWhiteBackground = false;
                AbsBlockModel blockModel = getCurrentBlockModel();
                if (blockModel != null) {
                    Block block = blockModel.getBlock();
                    if (block != null) {
                        String dKey = "anim_status";
                        String status = block.getVauleFromOther(dKey);

                        // The first animation on a block refreshes the button with its
                        // "click_event" data at index 1 and marks the flag "1". Only in that case
                        // does the overlay get a white background; later animations on the same
                        // block skip both steps.
                        if (!"1".equals(status)) {
                            EventData data = EventBinder.getEventData(moreBtn, "click_event");
                            CardDataUtils.refreshOnlyButtonView(moreBtn, getAdapter(), this, data, 1);
                            block.setVauleToOther(dKey, "1");
                            isNeedWhiteBackground = true;
                        }
                    }
                }
                playAnim(pRef, isNeedWhiteBackground);
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            // Returning true asks for this holder to be registered on the card event bus used by
            // the subscriber method above.
            return true;
        }

        private void playAnim(String pRef, boolean isNeedWhiteBackground){
            if(moreBtn != null && moreBtn.getParent() != null) {
                // No overlay is added while the button's first icon is hidden.
                if(!moreBtn.isFirstIconVisible()){
                    return;
                }
                // Any earlier overlay is removed first, so repeated events never stack views.
                clearAnimView();
                RelativeLayout rl = (RelativeLayout)mRootView;
                animView = new LottieAnimationView(itemView.getContext());
                if (isNeedWhiteBackground) {
                    animView.setBackgroundColor(Color.WHITE);
                }
                animView.addAnimatorListener(mAnimatorListener);
                animView.setAnimation(pRef);
                animView.setImageAssetsFolder("images");
                // The overlay is a 30dp square, placed at the first icon's offset inside the root
                // view so that it covers the icon.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtils.dip2px(30f), UIUtils.dip2px(30f));
                int l = ViewUtils.getLeft(mRootView, moreBtn.getFirstIcon());
                int t = ViewUtils.getTop(mRootView, moreBtn.getFirstIcon());
                lp.leftMargin = l;
                lp.topMargin = t;
                rl.addView(animView, lp);
                animView.playAnimation();
            }
        }

        private void clearAnimStatus(Kz263ViewHolder evt) {
            AbsBlockModel blockModel = evt.getCurrentBlockModel();
            if (blockModel != null) {
                Block block = blockModel.getBlock();
                // Nothing is cleared unless the block has other data. When the flag was "1", the
                // button is refreshed again with the same event data and index. The flag is then
                // always written "0".
                if (block != null && block.other != null) {

                    String dKey = "anim_status";
                    String status = block.getVauleFromOther(dKey);

                    clearAnimView();

                    if ("1".equals(status)) {
                        EventData eventData = EventBinder.getEventData(moreBtn, "click_event");
                        CardDataUtils.refreshOnlyButtonView(moreBtn, getAdapter(), this, eventData, 1);
                    }

                    block.setVauleToOther(dKey, "0");
                }
            }
        }


        private void clearAnimView(){
            if (animView != null) {
                // The listener is detached before removal, so an end callback from the removed
                // view does not run clearAnimView a second time.
                animView.removeAnimatorListener(mAnimatorListener);
            }

            ViewUtils.removeFormParent(animView);
            animView = null;
        }

        private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending removes only the overlay; the flag stays "1" until clearAnimStatus runs.
                clearAnimView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Same key as the "anim_status" literal the holder reads and writes.
     */
    public static final String KEY = "anim_status";
}
