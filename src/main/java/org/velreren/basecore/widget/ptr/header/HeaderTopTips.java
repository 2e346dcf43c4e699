/*
 * Shows a 40dp text tip above the pull-to-refresh content, either as the completion message or as
 * a standalone timed message. The tip TextView is registered with the layout in addToLayout and
 * hidden again in onPrepare at the start of each pull. In onComplete, if the content is still
 * pulled down, the refresh header fades out while the tip fades in. The layout then scrolls to the
 * tip height, and mCompleteRunnable later slides the tip away and notifies the listener. The
 * showMessage path instead drives both the tip and the content offset from mAnimator, and
 * resetAnim cancels it on any position change or removal.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.widget.R;

/**
 * <p/>
 * TopTips View
 */
public class HeaderTopTips extends SimplePtrUICallback implements IPtrLayout {
    private static final String TAG = "HeaderTopTips";
    private static final float SCROLL_RATIO = 0.2f;//滚动时间占总时间的百分比
    private static final long SHOW_DURATION = 200;
    private static final long RESET_DURATION = 500;
    private final TextView mTextView;
    private final int mHeight;
    private final String mDefaultMessage;

    /**
     * When true, onComplete shows no tip and leaves the completion to the plain scroll behaviour.
     */
    private boolean mDoNotShowInComplete = false;
    private ValueAnimator mAnimator;
    /**
     * Set just before the listener check in mCompleteRunnable and cleared after the listener runs,
     * so the listener fires once per run.
     */
    private boolean isCompleted = false;
    private OnTopTipsRemovedListener mOnTopTipsRemovedListener;

    public interface OnTopTipsRemovedListener {
        void onRemoved();
    }

    public HeaderTopTips(Context context) {
        mTextView = initView(context);
        // The same height is used as the tip's layout height, the scroll target in onComplete and
        // the slide distance in showMessage.
        mHeight = UIUtils.dip2px(context, 40f);
        mDefaultMessage = context.getString(R.string.pull_to_refresh_complete_label);
    }

    private TextView initView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setTextColor(0xCC0ABE06);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(context, 14f));
        tv.setBackgroundColor(Color.WHITE);
        tv.setVisibility(View.INVISIBLE);
        return tv;
    }

    private void resetAnim() {
        // Only an animator that has started is cancelled and dropped. The content offset is put
        // back to 0 because the showMessage animation moves the content view down by up to
        // mHeight.
        if (mAnimator != null && (mAnimator.isStarted() || mAnimator.isRunning())) {
            mAnimator.cancel();
            if (ptrLayout != null) {
                ptrLayout.getContentView().setTranslationY(0f);
            }
            mAnimator = null;
        }
    }

    private void showMessageInternal(String message, int duration) {
        if (ptrLayout == null) {
            return;
        }
        mTextView.setText(message);
        mTextView.setAlpha(0.f);
        mTextView.setTranslationY(0);
        mTextView.setVisibility(View.VISIBLE);

        // The header fade and tip fade both wait until SHOW_DURATION before the end of the given
        // time, so they finish together; with the onComplete value of 200ms the delay is max(200 -
        // 200, 0) = 0.
        long delay = Math.max(duration - SHOW_DURATION, 0);
        View refreshView = ptrLayout.getRefreshHeader();
        if (refreshView != null) {
            refreshView.animate().alpha(0).setStartDelay(delay).setDuration(SHOW_DURATION).start();
        }
        mTextView.animate().alphaBy(0.5f).alpha(1.f).setStartDelay(delay).setDuration
                (SHOW_DURATION).setInterpolator(new AccelerateInterpolator()).start();
    }

    @Override
    public void addToLayout(IPtrLayoutControl layout) {
        // The tip is full width and one tip height (40dp) tall.
        layout.addToLayoutList(mTextView, new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.MATCH_PARENT, mHeight));
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl layout) {
        layout.removeFromLayoutList(mTextView);
    }

    @Override
    public void onRemove() {
        resetAnim();
        super.onRemove();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        mTextView.setVisibility(View.INVISIBLE);
        // Keeps the tip drawn above the content and header, which other children may have covered.
        ptrLayout.bringChildToFront(mTextView);
        View refreshFooter = ptrLayout.getRefreshHeader();
        if (refreshFooter != null) {
            refreshFooter.setAlpha(1);
        }
    }

    private Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (ptrLayout == null || mTextView == null) {
                return;
            }
            isCompleted = true;
            // Slides the tip up by its full height while fading it out over RESET_DURATION. The
            // listener below is called when this slide starts, not when it ends.
            mTextView.animate().translationY(-mHeight).alpha(0.f).setDuration(RESET_DURATION)
                    .setInterpolator(new LinearInterpolator()).start();
            if (mOnTopTipsRemovedListener != null && isCompleted) {
                mOnTopTipsRemovedListener.onRemoved();
                isCompleted = false;
            }
        }
    };

    @Override
    public void onComplete(String message, int duration) {
        super.onComplete(message, duration);
        // The tip is shown only when the content is still below its start position, meaning the
        // pull has not fully closed yet.
        if (!mDoNotShowInComplete && indicator != null && indicator.isAboveStart()) {
            message = TextUtils.isEmpty(message) ? mDefaultMessage : message;
            // With duration 1000, scrollDuration is 200, the scroll and fade-in take 200ms, and
            // mCompleteRunnable is posted for 1000 - 200 + 130 = 930ms later.
            int scrollDuration = (int) (duration * SCROLL_RATIO);
            showMessageInternal(message, scrollDuration);
            ptrLayout.smoothScrollTo(mHeight, scrollDuration);
            mTextView.postDelayed(mCompleteRunnable, duration - scrollDuration + 130);
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);
        // Any movement of the content cancels a running showMessage animation and snaps the
        // content back to offset 0.
        resetAnim();
    }


    /**
     * 不会显示完成，仅作为过渡效果
     *
     * @param doNotShowInComplete true，不显示，false，显示
     */
    public void setDoNotShowInComplete(boolean doNotShowInComplete) {
        this.mDoNotShowInComplete = doNotShowInComplete;
    }

    public void setOnTopTipsRemovedListener(OnTopTipsRemovedListener listener) {
        mOnTopTipsRemovedListener = listener;
    }

    /**
     * 在顶部显示一条消息
     *
     * @param message  要显示的消息
     * @param duration 以ms为单位
     */
    public void showMessage(final String message, final int duration) {
        if (ptrLayout == null) {
            return;
        }
        // The work is posted to the layout's queue, so ptrLayout is checked again when it runs,
        // because the tip may have been removed in between.
        ptrLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ptrLayout == null) {
                    return;
                }
                ptrLayout.requestLayout();
                ptrLayout.bringChildToFront(mTextView);
                mTextView.setText(message);
                mTextView.setVisibility(View.VISIBLE);
                // The animated value runs from 0 to duration and is read as milliseconds to pick a
                // phase: slide in, hold, or slide out.
                mAnimator = ValueAnimator.ofInt(0, duration).setDuration(duration);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int time = (Integer) animation.getAnimatedValue();
                        // In the first SHOW_DURATION, pos grows from 0 to 1. At time 100, pos is
                        // 0.5, the tip sits half its height above rest at alpha 0.75, and the
                        // content is pushed down by half the tip height.
                        if (time < SHOW_DURATION) {
                            float pos = time / (float) SHOW_DURATION;
                            float offsetY = pos * mHeight;
                            mTextView.setTranslationY(offsetY - mHeight);
                            mTextView.setAlpha(0.5f + 0.5f * pos);
                            ptrLayout.getContentView().setTranslationY(offsetY);
                        } else if (time > duration - SHOW_DURATION) {
                            float pos = (duration - time) / (float) SHOW_DURATION;
                            float offsetY = pos * mHeight;
                            mTextView.setTranslationY(offsetY - mHeight);
                            ptrLayout.getContentView().setTranslationY(pos * mHeight);
                        }
                    }
                });
                mAnimator.start();
            }
        });
    }
}
