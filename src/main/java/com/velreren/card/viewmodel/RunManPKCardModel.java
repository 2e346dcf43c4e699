/*
 * Shows two contestants side by side with vote buttons and a proportion bar, using the first two
 * items of mBList as the left and right sides. bindViewData reads each side's name from meta entry
 * 0 and its vote count from meta entry 1. It passes both counts and a total to RunManPKView, and
 * sets the shared button state from the first item's "other" map and localFlag. The inner
 * ViewHolder owns the two SubViewHolder sets, the button labels and colours loaded once in its
 * constructor, and a single "+1" animation that both sides share.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.card.view.RunManPKView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManPKCardModel extends AbstractCardItem<RunManPKCardModel.ViewHolder> {

    /**
     * Values of the "status" entry in the first item's other map; initVoteState compares only
     * VOTE_STATE_END, and that match closes voting for both sides.
     */
    public static final String VOTE_STATE_OK = "0";
    public static final String VOTE_STATE_WAITING = "1";
    public static final String VOTE_STATE_ING = "2";
    public static final String VOTE_STATE_END = "3"; // 结束


    /**
     * Compared with the first item's localFlag in initVoteState: STATE_OK enables the buttons,
     * STATE_END shows the end label, and any other value, STATE_ALREADY included, shows the
     * already-voted label.
     */
    public static final int STATE_OK = 0;
    public static final int STATE_END = 1;
    public static final int STATE_ALREADY = 2;

    /**
     * Tag values for a vote button; changeVote stores VOTE_ED on each button under the view_state
     * id.
     */
    public static final String VOTE_ED = "VOTE_ED";
    public static final String VOTE_ING = "VOTE_ING";

    public RunManPKCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }


    /**
     * Views for one contestant; the card holds a left and a right instance, found by ids that
     * differ only in left/right.
     */
    public static class SubViewHolder {
        public ImageView portrait;
        public TextView nameText;
        public View btnVote;
        public TextView btnText;
        public ImageView btnIcon;
        public View addOne;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public SubViewHolder leftHolder;
        public SubViewHolder rightHolder;
        public RunManPKView runningPKView;

        /**
         * Resource id of view_state, used as the key when changeVote tags a vote button.
         */
        private int tagId = 0;

        /**
         * One Animation and one listener serve both sides, so the listener only knows the view
         * passed to the latest startAnimation call.
         */
        private Animation animation;
        private MyAnimationListener animationListener;

        private int enableTextColor = 0;
        private int disableTextColor = 0;

        /**
         * Button labels are read once here, so changeVote can switch states without a Context.
         */
        private String TEXT_VOTE;
        private String TEXT_END;
        private String TEXT_ALREADY;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            runningPKView = (RunManPKView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_view"));

            leftHolder = new SubViewHolder();
            rightHolder = new SubViewHolder();

            leftHolder.portrait = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_portrait"));
            rightHolder.portrait = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_portrait"));

            leftHolder.nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_name"));
            rightHolder.nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_name"));

            leftHolder.btnVote = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_vote"));
            rightHolder.btnVote = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_vote"));

            leftHolder.btnText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_vote_text"));
            rightHolder.btnText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_vote_text"));

            leftHolder.btnIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_vote_icon"));
            rightHolder.btnIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_vote_icon"));

            leftHolder.addOne = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_vote_left_add_one"));
            rightHolder.addOne = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_vote_right_add_one"));
            // 初始化资源
            TEXT_VOTE = mRootView.getContext().getString(resourceTool.getResourceIdForString("run_man_pk_vote"));
            TEXT_END = mRootView.getContext().getString(resourceTool.getResourceIdForString("run_man_pk_vote_end"));
            TEXT_ALREADY = mRootView.getContext().getString(resourceTool.getResourceIdForString("run_man_pk_vote_tomorrow"));

            animation = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("vote_add_one"));
            animationListener = new MyAnimationListener();
            animation.setAnimationListener(animationListener);

            tagId = resourceTool.getResourceIdForID("view_state");
            enableTextColor = mRootView.getContext().getResources().getColor(resourceTool.getResourceIdForColor("run_man_pk_vote_text"));
            disableTextColor = mRootView.getContext().getResources().getColor(resourceTool.getResourceIdForColor("run_man_pk_total_text"));
        }

        /**
         * Of the three public states, only resetVote enables the buttons; endVote and alreadyVote
         * differ only in the label shown.
         */
        public void resetVote() {
            changeVote(true, TEXT_VOTE);
        }

        public void endVote() {
            changeVote(false, TEXT_END);
        }

        public void alreadyVote() {
            changeVote(false, TEXT_ALREADY);
        }


        private void changeVote(boolean enable, String text) {
            changeVote(leftHolder, enable, text);
            changeVote(rightHolder, enable, text);
        }

        /**
         * An enabled button gets the vote text colour and a visible icon; a disabled one gets the
         * total-text colour and its icon is GONE, so the label takes the icon's space.
         */
        private void changeVote(SubViewHolder holder, boolean enable, String text) {
            holder.btnVote.setEnabled(enable);

            holder.btnText.setText(text);
            holder.btnText.setTextColor(enable ? enableTextColor : disableTextColor);
            holder.btnIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
            holder.btnVote.setTag(tagId, VOTE_ED);
        }


        /**
         * The target must be set on the listener before the animation starts, because
         * onAnimationStart reads it to make the view visible.
         */
        public void startAnimation(View target) {
            if (target != null) {
                animationListener.setTarget(target);
                target.startAnimation(animation);
            }
        }

    }

    /**
     * Shows the target when the animation starts and sets it INVISIBLE at the end, so the "+1"
     * view keeps its layout space while hidden.
     */
    private static class MyAnimationListener implements Animation.AnimationListener {
        public View target;

        public MyAnimationListener() {

        }

        public void setTarget(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (target != null) {
                target.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onAnimationEnd(Animation animation) {
            if (target != null) {
                target.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    @Override
    public int getModelType() {
        return 80;
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_run_man_pk");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        // The base binding runs first; everything below writes over the same holder.
        super.bindViewData(context, holder, resourceTool, dependence);

        // At least two items are needed; with fewer, the holder keeps whatever it last showed.
        if (mBList != null && mBList.size() > 1) {

            // view data
            int left = bindView(true, holder.leftHolder, resourceTool);
            int right = bindView(false, holder.rightHolder, resourceTool);

            // bind click data
            bindClickData(holder, holder.leftHolder, true, resourceTool);
            bindClickData(holder, holder.rightHolder, false, resourceTool);

            // vote init
            initVoteState(holder);

            // By default the total is the sum of the two counts, e.g. 30 + 20 = 50; a parsable
            // showJoinUsersCount of "120" replaces it with 120, while "-1" or "abc" keeps 50.
            int total = left + right;
            // total init
            if (mBList.get(0).other != null) {

                String showJoinUsersCount = mBList.get(0).other.get("showJoinUsersCount");

                if (!TextUtils.isEmpty(showJoinUsersCount)) {
                    try {
                        int showCount = Integer.parseInt(showJoinUsersCount);
                        if(showCount>=0)
                            total = showCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            holder.runningPKView.setData(left, right, total);
        }
    }

    private void bindClickData(ViewHolder holder, SubViewHolder subHolder, boolean isLeft, ResourcesToolForPlugin resourceTool) {
        // The left side uses click data 0 and the right side 1, matching the items bindView reads.
        int index = isLeft ? 0 : 1;

        holder.bindClickData(subHolder.portrait, getClickData(index), 6);
        holder.bindClickData(subHolder.nameText, getClickData(index), 6);
        holder.bindClickData(subHolder.btnVote, getClickData(index));
        // The ViewHolder is stored on the button under the view_holder id, so code that receives
        // only the button view can read the holder back.
        subHolder.btnVote.setTag(resourceTool.getResourceIdForID("view_holder"), holder);
    }

    /**
     * Binds the sub view and returns the vote count read from the second meta text.
     */
    private int bindView(boolean left, SubViewHolder subHolder, ResourcesToolForPlugin resourceTool) {
        int count = 0;
        _B cardModel = left ? mBList.get(0) : mBList.get(1);

        // With fewer than two meta entries, the count stays 0 and bindSubView is not called, so
        // the name and portrait are not rebound.
        if (cardModel.meta != null && cardModel.meta.size() > 1) {
            TEXT metaText = cardModel.meta.get(1);

            // The finally block binds the name and portrait whether the count parses or not; on a
            // parse failure the count stays 0.
            try {
                count = Integer.parseInt(metaText.text);
                return count;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bindSubView(left, subHolder, resourceTool);
            }
        }
        return count;
    }

    private void bindSubView(boolean left, SubViewHolder subHolder, ResourcesToolForPlugin resourceTool) {
        bindNameTextView(left, subHolder);
        _B cardModel = left ? mBList.get(0) : mBList.get(1);

        // The image address goes onto the view's tag right before loadImage, which gets only the
        // view and a default drawable.
        subHolder.portrait.setTag(cardModel.img);
        ImageLoader.loadImage(subHolder.portrait, resourceTool.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));
    }


    private void bindNameTextView(boolean left, SubViewHolder subHolder) {
        Context context = subHolder.nameText.getContext();

        _B cardModel = left ? mBList.get(0) : mBList.get(1);

        if (context != null) {
            try {
                String text;
                // A null meta list or a missing entry throws here and lands in the catch below,
                // leaving the name unset; an empty name becomes a single space.
                if (TextUtils.isEmpty(cardModel.meta.get(0).text)) {
                    text = " ";
                } else {
                    text = cardModel.meta.get(0).text;
                }

                TextPaint paint = subHolder.nameText.getPaint();
                Rect rect = new Rect();

                paint.getTextBounds(text, 0, text.length(), rect);

                int textWidth = rect.width();
                // At density 2, 210dp/3 − 10dp = 140 − 20 = 120px; on a 1080px screen the next
                // line gives (1080 − 40 − 240)/2 − 10 = 390px as the widest a name may be.
                int maxWidth = dpToPx(context, 210) / 3 - dpToPx(context, 10);
                // 最大宽度计算 max width;
                maxWidth = ((ScreenTool.getWidth(context) - dpToPx(context, 10) * 2 - maxWidth * 2) / 2) - 10;

                int expectWidth = dpToPx(context, 65);

                int horizontalMargin;
                LinearLayout.LayoutParams params;
                // A name at least this wide is clamped to a fixed width; a shorter one wraps its
                // content (−2 is WRAP_CONTENT).
                if (textWidth >= maxWidth) {
                    textWidth = maxWidth;
                    params = new LinearLayout.LayoutParams(textWidth,
                            -2);
                } else {
                    params = new LinearLayout.LayoutParams(
                            -2, -2);
                }

                // A name narrower than 65dp is padded so it sits centred in a 65dp slot, e.g.
                // 130px slot and 80px text give (130 − 80)/2 = 25px.
                if (textWidth < expectWidth - 2) {
                    horizontalMargin = (expectWidth - textWidth) / 2;
                } else {
                    horizontalMargin = 0;
                }


                // The margin goes on the outer edge, so the left name is indented from the left
                // and the right name from the right.
                if (left) {
                    params.leftMargin = horizontalMargin;
                } else {
                    params.rightMargin = horizontalMargin;
                }

                params.gravity = left ? Gravity.LEFT : Gravity.RIGHT;
                params.topMargin = (dpToPx(context, 5));
                subHolder.nameText.setLayoutParams(params);

                subHolder.nameText.setText(text);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * dp to px
     */
    private int dpToPx(Context context, int dp) {
        // The float result is truncated, so fractional pixels are dropped.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    private void initVoteState(ViewHolder holder) {
        _B cardModel = mBList.get(0);
        // With no "other" data, the buttons keep the state the holder last had.
        if (cardModel.other == null || cardModel.other.size() == 0) {
            return;
        }

        // 结束的情况
        boolean endState = cardModel.other.containsKey("status") &&
                VOTE_STATE_END.equals(cardModel.other.get("status"));


        /**
         * 今天投票次数，0则不能再投票
         */
        String countText = null;
        // The count defaults to 10 when userCouldJoinTimes is missing or unparsable, so only an
        // explicit 0 blocks voting through this branch.
        int count = 10;

        // 每天够投票次数
        if (cardModel.other.containsKey("userCouldJoinTimes")) {
            countText = cardModel.other.get("userCouldJoinTimes");

            try {
                count = Integer.parseInt(countText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // An ended status wins, then zero votes left, and only then localFlag decides.
        if (endState) {
            holder.endVote();
        } else if (count == 0) {
            holder.alreadyVote();
        } else {
            if (mBList.get(0).localFlag == STATE_OK) {
                holder.resetVote();
            } else if (mBList.get(0).localFlag == STATE_END) {
                holder.endVote();
            } else {
                holder.alreadyVote();
            }
        }
    }
}
