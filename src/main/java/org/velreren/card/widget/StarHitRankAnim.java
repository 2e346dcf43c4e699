/*
 * Plays a two-stage card animation. First, a come-on count ticks down to zero in a text view and
 * fades out upward. Then an influence number flies from the count's position to beside the
 * nickname view while it fades and shrinks. The public startAnim finds the four views, sets their
 * initial text and placement, and posts the private startAnim, which measures window positions,
 * builds the fly AnimationSet and starts a chain of runnables. Each runnable shares this object's
 * fields and posts the next: count ticks, then the fade, then the fly, whose end hides the
 * influence text and notifies the optional listener.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class StarHitRankAnim {

    /**
     * Called once the influence fly animation ends; it is never called if any of the required
     * views is missing.
     */
    public interface IAnimationListener {
        void onAnimationEnd();
    }

    private Context mContext;
    private TextView mComeOnText;
    private TextView mInfluenceText;
    private MetaView mNickNameText;
    private View mRootView;
    private int mDelay = 0;
    /**
     * Next value to display; decremented after each tick until it reaches -1.
     */
    private int mComeOnNum;
    private Animation mPropFadeOut;
    private AnimationSet mContrFadeMove = null;
    private ButtonView mHitRankBtn;
    private IAnimationListener mAnimationListener;
    /**
     * Shows mComeOnNum, decrements it and reposts itself every mDelay ms. With comeOnNum 3 it
     * shows 3, 2, 1, 0, and on the fifth run, at -1, hands off to the fade instead. The first tick
     * repeats the value the public startAnim already set.
     */
    private Runnable mComeOnNumChangeAction = new Runnable() {
        @Override
        public void run() {

            if (mComeOnNum == -1) {
                mNickNameText.post(mComeOnFadeAction);
            } else {
                mComeOnText.setText(mContext.getString(R.string.card_hit_rank_come_on_num, mComeOnNum));
                mComeOnNum--;
                mNickNameText.postDelayed(mComeOnNumChangeAction, mDelay);
            }
        }
    };
    /**
     * A fixed 300 ms wait, not an animation-end listener, decides when the faded count is hidden
     * and the fly begins.
     */
    private Runnable mComeOnFadeAction = new Runnable() {
        @Override
        public void run() {
            mPropFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.hit_rank_prop_fade_up_out);
            mComeOnText.startAnimation(mPropFadeOut);
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mComeOnText.setVisibility(View.INVISIBLE);
                    mNickNameText.post(mInfluenceFlyAction);
                }
            }, 300);
        }
    };
    private Runnable mInfluenceFlyAction = new Runnable() {
        @Override
        public void run() {

            // mContrFadeMove is already built here, because the private startAnim creates it
            // before it posts the countdown that leads to this runnable.
            mInfluenceText.setVisibility(View.VISIBLE);
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mInfluenceText.startAnimation(mContrFadeMove);
                    mContrFadeMove.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        // The set does not keep its end state, so the view would snap back to its
                        // start; hiding it first avoids that, and then the listener, if one was
                        // given, is told.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //动画结束时影响力数字隐藏
                            mInfluenceText.setVisibility(View.INVISIBLE);
                            if (mAnimationListener != null) {
                                mAnimationListener.onAnimationEnd();
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
        }
    };

    /**
     * Characters 0 to 2 get a 12dp size, where the true flag means dip units; the formatted string
     * needs at least three characters or setSpan throws.
     */
    private void initInfuenceText(int influenceNum) {
        SpannableString text = new SpannableString(mContext.getString(R.string.card_hit_rank_influence_num,
                influenceNum));
        //前三个字符使用12dp字号
        text.setSpan(new AbsoluteSizeSpan(12, true), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mInfluenceText.setText(text);
    }

    /**
     * Left-aligns the view with button1 and puts its top marginTop dp above where the button's top
     * would sit if the button were centred vertically in the root. With a 300 px root, a 100 px
     * button and dip2px(17) returning 51, that gives 150 - 50 - 51 = 49. The view's params must be
     * RelativeLayout.LayoutParams; null params leave it unchanged.
     */
    private void initLayoutParams(TextView view, int marginTop) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.button1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.topMargin = mRootView.getHeight() / 2 - mHitRankBtn.getHeight() / 2 - UIUtils.dip2px(marginTop);
        }
    }

    private void startAnim() {

        /**字数动画部分 */
        //字数游离动画起始x、y
        int[] startLoc = new int[2];
        mComeOnText.getLocationInWindow(startLoc);
        int mFromX = startLoc[0] + (int) (mComeOnText.getWidth() / 2f);

        /**影响力动画部分 */
        //影响力消失Y位置
        int[] nickLoc = new int[2];
        int[] influenceNumLoc = new int[2];
        mNickNameText.getLocationInWindow(nickLoc);
        mInfluenceText.getLocationInWindow(influenceNumLoc);
        // Equals the negated distance from the influence text's right edge to the nickname's right
        // edge; it is passed negated as the end X, so the fly ends right-aligned with the
        // nickname.
        int toX = influenceNumLoc[0] + mInfluenceText.getWidth() - nickLoc[0] - mNickNameText.getWidth();
        int toY = nickLoc[1] + (int) (mNickNameText.getHeight() / 2f);

        // Offset that centres the influence text on the nickname's vertical middle; used as the
        // end Y, while the start Y is 0.
        int mFromY = toY - (int) (mInfluenceText.getHeight() / 2f) - influenceNumLoc[1];
        // Offset that centres the influence text on the count's centre, so the fly starts over the
        // count: a centre of 200, an influence width of 80 and a left of 150 give 200 - 40 - 150 =
        // 10 px.
        int mToX = mFromX - (int) (mInfluenceText.getWidth() / 2f) - influenceNumLoc[0];
        int mToY = mFromY;

        /**Animation */
        //动画组合：游离+透明+缩放
        mContrFadeMove = new AnimationSet(false);
        Animation translateAnimation = new TranslateAnimation(mToX, -toX, 0, mToY);
        mContrFadeMove.addAnimation(translateAnimation);

        Animation fadeOutAnimation = new AlphaAnimation(1, 0.2f);
        mContrFadeMove.addAnimation((fadeOutAnimation));

        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.83f, 1.0f, 0.83f);
        mContrFadeMove.addAnimation(mScaleAnimation);

        mContrFadeMove.setStartOffset(200);
        mContrFadeMove.setDuration(1200);
        mRootView.post(mComeOnNumChangeAction);
    }

    public void startAnim(Context context, View rootView, int comeOnNum, int influenceNum) {

        mComeOnText = (TextView) rootView.findViewById(R.id.comeOnNum);
        mInfluenceText = (TextView) rootView.findViewById(R.id.influenceNum);
        mNickNameText = (MetaView) rootView.findViewById(R.id.meta1);
        mHitRankBtn = (ButtonView) rootView.findViewById(R.id.button1);
        // Returns silently if any view is absent, setting no other field.
        if (null == mComeOnText || null == mInfluenceText || null == mNickNameText || null == mHitRankBtn) {
            return;
        }

        mContext = context;
        mRootView = rootView;
        // For comeOnNum 5 this gives 600/5 + 1 = 121 ms per tick; a count of 0 or less divides by
        // 1, giving 601 ms.
        mDelay = (int) (600f / Math.max(comeOnNum, 1) + 1f);
        mComeOnNum = comeOnNum;
        mComeOnText.setText(mContext.getString(R.string.card_hit_rank_come_on_num, comeOnNum));
        mRootView = rootView;
        initInfuenceText(influenceNum);
        mInfluenceText.setVisibility(View.INVISIBLE);
        mComeOnText.setVisibility(View.VISIBLE);

        //字数与影响力数字与按钮左对齐
        initLayoutParams(mComeOnText, 17);
        initLayoutParams(mInfluenceText, 30);

        // Measures positions on a later main-loop turn rather than inline, which gives the margin
        // changes above a chance to be laid out first.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        });

    }

    /**
     * The listener field persists, so a later four-argument call still notifies it.
     */
    public void startAnim(Context context, View rootView, int comeOnNum, int influenceNum, IAnimationListener listener) {

        mAnimationListener = listener;
        startAnim(context, rootView, comeOnNum, influenceNum);

    }
}
