/*
 * Renders a two-option vote card inside a feed row and handles voting on it. setVoteData reads the
 * vote_data JSON from the block's other map and fills in the counts and option texts. updateUI
 * then shows either the unvoted layout or the result layout. A click on a side dispatches
 * EVENT_CUSTOM_PP through the row's event binder. When that returns true, the vote plays a chain
 * of animations (togetherRun, then ballAnim, then showProgress) and saveData writes the new counts
 * back into the block; when it returns false the vote stays pending until loginForVote completes
 * it.
 */
package org.velreren.card.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.card.R;

/**
 * feed里的pk操作view
 */
public class CardVoteView extends RelativeLayout implements android.view.View.OnClickListener {
    /**
     * Ball image that ballAnim bounces between the vote animation and the result bars.
     */
    private ImageView pkBall;
    private ProgressBar leftpro;
    private ProgressBar rightpro;
    private LinearLayout pkText;
    private ImageView mPkLeftBg;
    private ImageView mPkRightBg;
    /**
     * Source card data; its other map holds the vote_data JSON that setVoteData reads and saveData
     * rewrites.
     */
    private Block block;
    private RowViewHolder rowViewHolder;
    private String leftContent;
    private String rightContent;
    private TextView pkTitle, left, right;
    /**
     * oid of the side chosen by the latest vote click; loginForVote sends it again.
     */
    private String selectOid = "";
    /**
     * Per-side vote counts, loaded from each option's showNum and incremented locally by onClick.
     */
    private long leftNum;
    private long rightNum;
    /**
     * True once the user has voted, either from vote_data or set by saveData; it switches clicks
     * to the paopao_click_event path.
     */
    private boolean isJoined;
    /**
     * Loaded from showJoinTimes but recomputed as leftNum + rightNum on each vote click; it is the
     * divisor for percentages and bar weights.
     */
    private long totalNum;

    private TextView left_percent, right_percent;
    private TextView leftTitle, rightTitle;
    private ImageView pkVotebg;
    private LinearLayout resultLayout;
    private String leftOid;
    private String rightOid;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ValueAnimator leftAnim;
    private ValueAnimator rightAnim;
    private ImageView pkVoteIv;
    private LinearLayout voteLayout;
    /**
     * 1 when the user's vote is on the left, 0 when on the right; loaded from the left option's
     * userJoinTimes and passed to saveData.
     */
    private int leftVote;
    /**
     * Result of the last EVENT_CUSTOM_PP dispatch.
     */
    private boolean isLogin = false;
    /**
     * True while a clicked vote is counted locally but the dispatch returned false; the next click
     * first undoes that count.
     */
    private boolean votePending = false;
    private Context context;
    /**
     * Vote status from vote_data; 3 is handled like isJoined: results are shown and clicks go to
     * the paopao_click_event.
     */
    private int mStatus;
    private String voteId;
    private String vcId;
    private static final String TAG = "CardVoteView";
    /**
     * Duration in milliseconds of each animation step in this view.
     */
    private int animTime = 200;

    /**
     * Every constructor inflates the layout and binds the child views through initView.
     */
    public CardVoteView(Context context) {
        super(context);
        initView(context);
    }

    public CardVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Moves the ball from its current y up to half that y and back, showing it only while it runs.
     * On end, showProgress is posted to the main thread's queue, so it runs after the animator's
     * end callbacks finish.
     */
    private void ballAnim() {
        float y = pkBall.getY();
        // animator2 has a single value, so it animates from whatever y the ball holds when it
        // starts, which is y / 2 after animator1.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(pkBall, "y", y, y / 2);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(pkBall, "y", y);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1);
        animatorSet.play(animator2).after(animator1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pkBall.setVisibility(VISIBLE);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pkBall.setVisibility(GONE);
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        });
        animatorSet.setTarget(pkBall);
        // setDuration on the set applies 200 ms to each child, so the whole bounce takes 400 ms.
        animatorSet.setDuration(animTime).start();
    }

    /**
     * Shows the unvoted layout with both option texts and the participant title. A recycled view
     * may still carry the scales left by togetherRun; a pkVotebg scaleX above 1 marks that, so the
     * vote icon is reset to full size as well.
     */
    private void showInitView() {
        if (pkVotebg.getScaleX() > 1) {
            pkVotebg.setScaleX(1);
            pkVoteIv.setScaleX(1);
            pkVoteIv.setScaleY(1);
        }
        left.setText(leftContent);
        right.setText(rightContent);
        pkTitle.setVisibility(VISIBLE);
        pkText.setVisibility(GONE);
        pkVotebg.setVisibility(GONE);
        pkVoteIv.setVisibility(VISIBLE);
        voteLayout.setVisibility(VISIBLE);
        pkBall.setVisibility(INVISIBLE);
        resultLayout.setVisibility(GONE);
    }

    /**
     * Final step of the vote animation: lays out the result bars, then slides both bars and both
     * labels in from the sides at the same time.
     */
    private void showProgress() {
        showResultProgress();
        horizontalRightIn();
        horizontalLeftIn();

        horizontalLeftIn(leftLayout);
        horizontalRightIn(rightLayout);
    }

    /**
     * Sets the percentage texts and sizes the two bars by layout weight, each weight being the
     * side's integer share out of 100.
     */
    private void showResultProgress() {
        pkText.setVisibility(VISIBLE);
        pkTitle.setVisibility(GONE);
        leftTitle.setText(leftContent);
        rightTitle.setText(rightContent);
        resultLayout.setVisibility(VISIBLE);

        left_percent.setText(calValue(leftNum, totalNum));
        right_percent.setText(calValue(rightNum, totalNum));

        LinearLayout.LayoutParams params;
        // A side at 0% gets a fixed 5 dp square and no weight, so it shows as a dot. This branch
        // also covers a totalNum of 0: with 0 of 0, calValue's float division yields NaN, which
        // rounds to 0 and gives "0%", so the integer division below is never reached.
        if (calValue(leftNum, totalNum).equals("0%")) {
            params = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));
        } else {
            // Example: 3 of 7 votes gives weight 300 / 7 = 42 by integer division, and the other
            // side's 4 of 7 gives 57.
            params = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 0), UIUtils.dip2px(context, 5), leftNum
                    * 100 / totalNum);
        }
        // The left bar gets a -2 dp left margin; both bars sit 10 dp below their top.
        params.setMargins(UIUtils.dip2px(context, -2), UIUtils.dip2px(context, 10), 0, 0);
        leftpro.setLayoutParams(params);

        if (calValue(rightNum, totalNum).equals("0%")) {
            params = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));
        } else {
            params = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 0), UIUtils.dip2px(context, 5), rightNum
                    * 100 / totalNum);
        }
        params.setMargins(0, UIUtils.dip2px(context, 10), 0, 0);
        rightpro.setLayoutParams(params);
    }

    /**
     * Shows the results without animation, for a card bound as already voted or closed. The check
     * mark follows leftVote: any value above 0 marks the left side, otherwise the right.
     */
    private void showResultView() {
        left_percent.setText(calValue(leftNum, totalNum));
        right_percent.setText(calValue(rightNum, totalNum));
        leftTitle.setText(leftContent);
        rightTitle.setText(rightContent);
        voteLayout.setVisibility(GONE);
        pkVotebg.setVisibility(GONE);
        pkVoteIv.setVisibility(GONE);
        pkBall.setVisibility(INVISIBLE);

        showResultProgress();
        if (leftVote > 0) {
            findViewById(R.id.left_vote).setVisibility(VISIBLE);
            findViewById(R.id.right_vote).setVisibility(GONE);
        } else {
            findViewById(R.id.right_vote).setVisibility(VISIBLE);
            findViewById(R.id.left_vote).setVisibility(GONE);
        }

        pkTitle.setVisibility(GONE);
    }

    /**
     * Returns count as a whole percentage of total. The * 10 and / 10 cancel out, so the result is
     * the percentage rounded half up: 1 of 3 gives 33.33 and "33%". Each side is rounded
     * separately, so 5 and 3 of 8 show 63% and 38%.
     */
    public String calValue(long leftNum, long totalNum) {
        double temp = leftNum * 100f / totalNum * 10;

        return Math.round(temp / 10) + "%";
    }

    /**
     * Builds the event sent with a vote: custom id 107, the block's click event, and a bundle with
     * the given oid, vcId, voteId and, when present, the block id as feedId. With a null block it
     * returns the obtained EventData without any of this.
     */
    public EventData getEventData(String oid) {
        EventData event = EventData.obtain(rowViewHolder);

        if (block != null) {

            event.setData(block);
            event.setModel(rowViewHolder.getCurrentModel());

            event.setCustomEventId(107);

            Event mEvent = block.getClickEvent();


            Bundle bundle = new Bundle();

            bundle.putString("oid", oid);
            bundle.putString("vcId", vcId);
            bundle.putString("voteId", voteId);

            if (!TextUtils.isEmpty(block.block_id)) {
                bundle.putString("feedId", block.block_id);
            }

            event.setOther(bundle);
            event.setEvent(mEvent);
        }
        return event;

    }

    /**
     * 左边向右平移动画
     */
    public void horizontalLeftIn() {
        // Slides the left bar in from one bar width to the left. getWidth reflects the last layout
        // pass, not the params just set by showResultProgress.
        leftAnim = ValueAnimator.ofFloat(-leftpro.getWidth(), 0);
        leftAnim.setTarget(leftpro);
        leftAnim.setDuration(animTime);
        leftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                leftpro.setTranslationX(value);
            }
        });
        leftAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

        });
        leftAnim.start();
    }

    /**
     * Slides a view in from 500 px left of its current translation back to that translation.
     */
    public void horizontalLeftIn(View v) {
        ObjectAnimator mTransAnimator = ObjectAnimator.ofFloat(v, "translationX", -500f, v.getTranslationX());
        mTransAnimator.setDuration(animTime);
        mTransAnimator.start();
    }

    /**
     * 右边向左平移动画
     */
    public void horizontalRightIn() {
        // Starts the right bar at an offset equal to leftpro's width, so the slide distance comes
        // from the left bar's size rather than rightpro's.
        rightAnim = ValueAnimator.ofFloat(leftpro.getWidth(), 0);
        rightAnim.setTarget(rightpro);
        rightAnim.setDuration(animTime);
        rightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                rightpro.setTranslationX(value);
            }
        });
        rightAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

        });
        rightAnim.start();

    }

    /**
     * Mirror of horizontalLeftIn(View), starting 500 px to the right.
     */
    public void horizontalRightIn(View v) {
        ObjectAnimator mTransAnimator = ObjectAnimator.ofFloat(v, "translationX", 500f, v.getTranslationX());
        mTransAnimator.setDuration(animTime);
        mTransAnimator.start();
    }

    /**
     * Inflates card_pk_view into this layout and caches its children. The percentage texts use the
     * typeface CardFontFamily returns for "impact". Both option texts, both option images and the
     * whole view receive clicks, and onClick sorts them.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_pk_view, this);
        mPkLeftBg = (ImageView) findViewById(R.id.left_image);
        mPkRightBg = (ImageView) findViewById(R.id.right_image);
        pkTitle = (TextView) findViewById(R.id.pk_title);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        pkBall = (ImageView) findViewById(R.id.pk_ball);
        leftpro = (ProgressBar) findViewById(R.id.left_progressBar);
        rightpro = (ProgressBar) findViewById(R.id.right_progressBar);
        pkText = (LinearLayout) findViewById(R.id.pk_text);
        left_percent = (TextView) findViewById(R.id.left_percent);
        right_percent = (TextView) findViewById(R.id.right_percent);
        leftTitle = (TextView) findViewById(R.id.left_text);
        rightTitle = (TextView) findViewById(R.id.right_text);
        pkVotebg = (ImageView) findViewById(R.id.pk_image_bg);
        pkVoteIv = (ImageView) findViewById(R.id.vote_pk_iv);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        voteLayout = (LinearLayout) findViewById(R.id.pk_layout);
        Typeface typeFace = CardFontFamily.getTypeFace(context, "impact");
        right_percent.setTypeface(typeFace);
        left_percent.setTypeface(typeFace);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        mPkLeftBg.setOnClickListener(this);
        mPkRightBg.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    /**
     * 只点击左右方块进行投票
     * 如果已经投票或投票已结束，点击前往泡泡
     */
    @Override
    public void onClick(View v) {
        // Once voted or closed, any click, including one on the card body, opens the
        // paopao_click_event. This happens only when the block's own click event carries that
        // action; otherwise the click is ignored.
        if (isJoined || mStatus == 3) {
            if (block == null || block.getClickEvent() == null || block.getClickEvent().data == null || !"paopao_click_event".equals(block.getClickEvent().data.action))
                return;
            Event event = block.getEvent("paopao_click_event");
            EventData data = EventData.obtain(rowViewHolder);
            data.setData(block);
            data.setModel(rowViewHolder.getCurrentModel());
            data.setEvent(event);
            rowViewHolder.getAdapter().getEventBinder().dispatchEvent(
                    rowViewHolder, v, data, "click_event");
            return;
        }

        // Before voting, only the two option texts and images cast a vote; clicks elsewhere on the
        // card do nothing.
        if (v.getId() != R.id.left && v.getId() != R.id.left_image
                && v.getId() != R.id.right && v.getId() != R.id.right_image) {
            return;
        }

        // Without network a toast is shown, but the vote still proceeds.
        if (!NetWorkTypeUtils.isNetAvailable(context)) {
            ToastUtils.defaultToast(context, ResourcesTool.getResourceIdForString("player_feed_network_failure"), Toast.LENGTH_SHORT);
        }
        // A previous click was counted but not confirmed, so it is undone on the side recorded in
        // leftVote and the user counts once. Example: left 10, a pending left click made it 11; a
        // right click now returns left to 10 and raises right by 1.
        if (votePending) {
            if (leftVote > 0) {
                leftNum -= 1;
            } else {
                rightNum -= 1;
            }
        }
        if (v.getId() == R.id.left || v.getId() == R.id.left_image) {
            findViewById(R.id.left_vote).setVisibility(VISIBLE);
            findViewById(R.id.right_vote).setVisibility(GONE);

            selectOid = leftOid;
            leftNum += 1;
            leftVote = 1;
        }
        if (v.getId() == R.id.right || v.getId() == R.id.right_image) {
            findViewById(R.id.right_vote).setVisibility(VISIBLE);
            findViewById(R.id.left_vote).setVisibility(GONE);

            selectOid = rightOid;
            rightNum += 1;
            leftVote = 0;

        }

        // Recomputed from the two sides, replacing the showJoinTimes value loaded in setVoteData.
        totalNum = rightNum + leftNum;

        // The binder's boolean result decides the vote. True runs the animation and saves; false
        // leaves the local counts changed with votePending set, to be completed by loginForVote or
        // undone by the next click.
        isLogin = rowViewHolder.getAdapter().getEventBinder().dispatchEvent(rowViewHolder, v,
                getEventData(selectOid), "EVENT_CUSTOM_PP");
        votePending = !isLogin;
        if (isLogin) {
            togetherRun();
            saveData(leftVote);
        }
    }

    /**
     * Writes the vote back into the block's vote_data JSON so a rebind shows results. It adds 1 to
     * the chosen option's showNum and to showJoinTimes, sets isJoined, and stores vote in the left
     * option's userJoinTimes, which setVoteData reads back as leftVote. A missing options array,
     * second option or showJoinTimes throws JSONException, which is logged and leaves isJoined
     * unchanged.
     */
    public void saveData(int vote) {
        String vote_data = block.other.get("vote_data");
        JSONObject others = null;
        try {
            others = new JSONObject(vote_data);
            JSONArray optionsArray = others.getJSONArray("options");
            JSONObject leftJson = optionsArray.getJSONObject(0);
            JSONObject rightJson = optionsArray.getJSONObject(1);
            long showJoinTimes = others.getLong("showJoinTimes");
            long leftShowNum = leftJson.optLong("showNum");
            long rightShowNum = rightJson.optLong("showNum");

            if (vote == 0) {
                rightShowNum += 1;
            } else {
                leftShowNum += 1;
            }
            others.put("isJoined", true);
            leftJson.put("showNum", leftShowNum);
            rightJson.put("showNum", rightShowNum);
            others.put("showJoinTimes", showJoinTimes + 1);
            leftJson.put("userJoinTimes", vote);
            block.other.put("vote_data", others.toString());
            isJoined = true;
        } catch (JSONException e) {
            CardLog.e(TAG, e);
        }
    }

    /**
     * Completes a pending vote: plays the animation, saves it, sets the PK_VOTE_LOGIN preference
     * to false and dispatches EVENT_CUSTOM_PP again for selectOid, with a new TextView as the
     * source view. Counts are not changed here, because onClick already applied them.
     */
    public void loginForVote() {
        votePending = false;
        togetherRun();
        saveData(leftVote);
        SharedPreferencesFactory.set(context, "PK_VOTE_LOGIN", false);
        rowViewHolder.getAdapter().getEventBinder().dispatchEvent(
                rowViewHolder, new TextView(context), getEventData(selectOid), "EVENT_CUSTOM_PP");
    }

    /**
     * Binds a block and its row holder, which clicks need later. Optional vote_data fields fall
     * back to JSON defaults (false, 0, empty string), while an options array with at least two
     * entries is required. On a JSONException the error is logged and the view keeps its previous
     * state.
     */
    public void setVoteData(Block block, RowViewHolder rowViewHolder) {
        this.block = block;
        this.rowViewHolder = rowViewHolder;

        String vote_data = block.other.get("vote_data");

        JSONObject others = null;
        try {
            others = new JSONObject(vote_data);
            isJoined = others.optBoolean("isJoined");
            totalNum = others.optLong("showJoinTimes");
            mStatus = others.optInt("status");
            voteId = others.optString("voteId");
            vcId = others.optString("vcId");

            JSONArray optionsArray = others.getJSONArray("options");
            JSONObject leftJson = optionsArray.getJSONObject(0);
            JSONObject rightJson = optionsArray.getJSONObject(1);
            leftContent = leftJson.optString("text");
            rightContent = rightJson.optString("text");
            leftVote = leftJson.optInt("userJoinTimes");
            leftNum = leftJson.optLong("showNum");
            rightNum = rightJson.optLong("showNum");
            leftOid = leftJson.optString("oid");
            rightOid = rightJson.optString("oid");
            // A rebind discards any unconfirmed click.
            votePending = false;

            pkVotebg.setVisibility(GONE);

            updateUI(isJoined);
        } catch (JSONException e) {
            CardLog.e(TAG, e);
        }
    }

    /**
     * Vote animation with linear timing, 200 ms per step: pkVotebg stretches horizontally from
     * scale 1 to left's pixel width, then pkVoteIv grows to 1.5x, then shrinks to 0. On end the
     * vote controls are hidden and ballAnim is posted, which in turn leads to showProgress.
     */
    public void togetherRun() {
        ObjectAnimator pkLeftAnimator = ObjectAnimator.ofFloat(pkVoteIv, "scaleX", 1f, 1.5f);
        ObjectAnimator pkRightAnimator = ObjectAnimator.ofFloat(pkVoteIv, "scaleY", 1f, 1.5f);

        ObjectAnimator pkLeftAnimator2 = ObjectAnimator.ofFloat(pkVoteIv, "scaleX", 1f, 0f);
        ObjectAnimator pkRightAnimator2 = ObjectAnimator.ofFloat(pkVoteIv, "scaleY", 1f, 0f);

        ObjectAnimator pkLeftAnimator3 = ObjectAnimator.ofFloat(pkVotebg, "scaleX", 1f, left.getWidth());


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animTime);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(pkLeftAnimator3);
        animatorSet.play(pkLeftAnimator).after(pkLeftAnimator3).with(pkRightAnimator);
        // The shrink animators have fixed start values, so they restart from scale 1, not from
        // 1.5.
        animatorSet.play(pkLeftAnimator2).after(pkRightAnimator).with(pkRightAnimator2);

        animatorSet.start();
        // The listener is added right after start(); it still fires, because the set ends later.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pkVoteIv.setVisibility(GONE);
                pkVotebg.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the vote row's space in the layout while the
                // ball and bars appear.
                voteLayout.setVisibility(INVISIBLE);
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ballAnim();
                    }
                });
            }
        });
    }

    /**
     * Sets the participant title and chooses the layout. At 10000 or more, the count is shown in
     * units of ten thousand with one decimal: 12345 gives 1.2345 * 10 = 12.345, rounded to 12,
     * then 1.2, followed by the card_pk_join_num_long string.
     */
    public void updateUI(boolean isJoined) {
        if (totalNum >= 10000) {
            pkTitle.setText("" + Math.round(totalNum / 10000f * 10f) / 10f + context.getString(ResourcesTool.getResourceIdForString("card_pk_join_num_long")));
        } else {
            pkTitle.setText("" + totalNum + context.getString(ResourcesTool.getResourceIdForString("card_pk_join_num")));
        }

        if (isJoined || mStatus == 3) {// 已经参与过或者投票结束了，直接显示结果
            showResultView();
        } else {
            showInitView();
        }
    }
}
