/*
 * Shows a small two-button popup above an anchor view, with both buttons fading and sliding in one
 * after the other. bindData takes the first block of the event data and needs exactly two buttons
 * with text, and show places the popup and starts the entry animation. Closing, through
 * dismissPopWindow or a touch on the content, runs the reverse animation, and only the end of the
 * second button's fade-out actually dismisses the window. That dismissal then reaches onDismiss,
 * which tells the outside listener.
 */
package org.velreren.card.v3.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

public class MyCinemaDislikePopDialog extends AbsCardPopWindow implements View.OnTouchListener, PopupWindow.OnDismissListener {
    protected ButtonView mBtn1;
    protected ButtonView secondButton;
    /**
     * Fixed at 90×80dp; pop reads these sizes back to position the window.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;

    public MyCinemaDislikePopDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);
        initPopWindow();
    }

    private void initPopWindow() {
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(mContentView, UIUtils.dip2px(90), UIUtils.dip2px(80));
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            // A non-null background, even an empty one, goes together with outside-touchable so
            // taps outside can close the window.
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOnDismissListener(this);
            // Touches on the content go to onTouch, which may start the fade-out.
            mContentView.setOnTouchListener(this);
        }
    }

    /**
     * Hides both buttons before the entry animation, so they don't flash fully visible for a
     * frame.
     */
    private void resetAlpha() {
        mBtn1.setAlpha(0);
        secondButton.setAlpha(0);
    }

    /**
     * Fade-in goes from alpha 0 to 1 while rising from 10dp below to its place; fade-out is the
     * exact reverse. Both last 200ms with an ease-in-out curve.
     */
    private ValueAnimator createAnimation(View target, final boolean fadeIn) {
        final float y = UIUtils.dip2px(10);
        final ValueAnimator valueAnimator;
        if (fadeIn) {
            PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("alpha", 0.0F, 1f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", y, 0f);
            valueAnimator = ObjectAnimator.ofPropertyValuesHolder(target, holderA, holderY);
        } else {
            PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", 0f, y);
            valueAnimator = ObjectAnimator.ofPropertyValuesHolder(target, holderA, holderY);

        }
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return valueAnimator;
    }

    /**
     * The second button starts once the first is halfway (100ms), so the whole entry takes about
     * 300ms.
     */
    private void doAnimationIn() {
        resetAlpha();
        ValueAnimator animatorIf = createAnimation(mBtn1, true);
        ValueAnimator animatorElse = createAnimation(secondButton, true);
        animatorIf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getCurrentPlayTime() >= (animation.getDuration() / 2)) {
                    // Update callbacks keep coming after the halfway point; the isRunning check
                    // stops them from restarting the second animator while it plays.
                    if (animatorElse != null && !animatorElse.isRunning()) {
                        animatorElse.start();
                    }
                }
            }
        });
        animatorElse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins both buttons fully visible once the entry finishes.
                mBtn1.clearAnimation();
                secondButton.clearAnimation();
                mBtn1.setAlpha(1f);
                secondButton.setAlpha(1f);
            }
        });
        animatorIf.start();
    }

    /**
     * Uses the same 100ms stagger as the entry, so the second button is still fading when the
     * first is done.
     */
    private void doAnimationOut() {
        ValueAnimator animatorIf = createAnimation(mBtn1, false);
        ValueAnimator animatorElse = createAnimation(secondButton, false);
        animatorIf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getCurrentPlayTime() >= (animation.getDuration() / 2)) {
                    if (animatorElse != null && !animatorElse.isRunning()) {
                        animatorElse.start();
                    }
                }
            }
        });
        animatorElse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtn1.clearAnimation();
                secondButton.clearAnimation();
                // Dismissal waits for the second button, which finishes last. The isShowing check
                // skips a window that was already closed, for example by an outside tap during the
                // animation.
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorIf.start();
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_my_cinema_dislike;
    }

    @Override
    protected void initViews(View mContentView) {
        mBtn1 = (ButtonView) mContentView.findViewById(R.id.btn1);
        secondButton = (ButtonView) mContentView.findViewById(R.id.btn2);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, final EventData data) {
        // The two button views come from initViews and are needed before anything is bound.
        if (mBtn1 == null || secondButton == null) {
            return false;
        }
        Event event = data.getEvent();
        if (event == null || event.data == null || CollectionUtils.isNullOrEmpty(event.data.blockList)) {
            return false;
        }
        Block block = event.data.blockList.get(0);
        // Exactly two buttons are required; any other count makes bindData return false.
        if (block == null || CollectionUtils.isNullOrEmpty(block.buttonItemList)
                || block.buttonItemList.size() != 2) {
            return false;
        }
        Button button1 = block.buttonItemList.get(0);
        Button button2 = block.buttonItemList.get(1);

        // A button without text would show an empty label, so the popup is not bound at all.
        if (TextUtils.isEmpty(button1.text) || TextUtils.isEmpty(button2.text)) {
            return false;
        }
        mBtn1.getTextView().setText(button1.text);
        secondButton.getTextView().setText(button2.text);
        // Each view gets the event of its own model button from the same block.
        bindEvent(mBtn1, adapter, viewHolder, block, button1, data, true);
        bindEvent(secondButton, adapter, viewHolder, block, button2, data, true);
        return true;
    }

    private boolean pop(View view) {
        if (mPopWindow == null || !canPop() || view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = mPopWindow.getWidth();
        int height = mPopWindow.getHeight();
        doAnimationIn();
        // Centers the popup over the anchor and puts its bottom edge at the anchor's top. For
        // example, an anchor at (300, 800) that is 60px wide, with a 180×160px popup, gives x =
        // 300 + (60 − 180)/2 = 240 and y = 800 − 160 = 640.
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + (view.getWidth() - width) / 2, location[1] - height);

        return true;
    }

    @Override
    public boolean show(View view) {
        return pop(view);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // Only starts the fade-out; the window stays open until that animation ends.
        doAnimationOut();
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only dismisses when the inherited dismiss-on-touch flag is set.
        if (mDismissOnTouch) {
            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
        }
        // Returning false does not consume the touch, so normal handling of the event continues.
        return false;
    }
}
