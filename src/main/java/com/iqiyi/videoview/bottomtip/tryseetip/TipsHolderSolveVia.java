/*
 * Shows the trial-watching tip as a text line with tappable phrases, plus separate login and
 * operation buttons, and passes every tap to the presenter. renderWith asks the presenter to show
 * the tip, and the presenter calls back showSolveViaTipUI. That method picks a message by variant
 * and stores in the operation button's tag which action a tap should run: buying VIP, or fetching
 * buy info for buy-video and coupon. performOperation reads that tag, so a tap on the tip phrase
 * and a tap on the operation button run the same action. When the bean hides operations, a delayed
 * task asks the presenter to hide the tip after ten seconds, and the buttons fade back in.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class TipsHolderSolveVia extends PlayerBaseTipsHolder<IPanelPieceBean.AbsBottomTipsSolveVia> implements View.OnClickListener, ISolveViaTipContract.IView {

    /**
     * Key for the operation code stored on mOperation. The tag stays until the next variant
     * overwrites it, so showOperationUI reuses the action of the last variant shown.
     */
    private static final int TAG_ID_OPERATION = 0x11001024;

    /**
     * Both buy-video and coupon lead to fetchContentBuyInfo; only buy-VIP goes straight to the pay
     * flow.
     */
    private static final int OPERATION_BUY_VIP = 1;
    private static final int OPERATION_BUY_VIDEO = 2;
    private static final int OPERATION_USE_COUPON = 3;

    /**
     * Ten seconds in milliseconds; the delay of the auto-hide task posted in renderWith.
     */
    private static final long TIPS_SHOW_DURATION = 10 * 1000;

    private TextView mTipContent;
    private TextView mLogin;
    private TextView mOperation;

    private ISolveViaTipContract.IPresenter mPresenter;

    public TipsHolderSolveVia(View contentView, ISolveViaTipContract.IPresenter mPresenter) {
        super(contentView);
        this.mPresenter = mPresenter;
    }

    /**
     * Both resource helpers use mTipContent's context, so initViews must have run first.
     */
    private int getResColor(int id) {
        return ContextCompat.getColor(mTipContent.getContext(), id);
    }

    private String getResString(int id, Object... formatArgs) {
        return mTipContent.getResources().getString(id, formatArgs);
    }

    /**
     * Marks the action phrase inside the tip text; a tap runs the same action as the operation
     * button. It is drawn in a fixed colour with no underline or shadow.
     */
    private ClickableSpan mOperationClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            performOperation();
        }

        @Override
        public void updateDrawState(final TextPaint paint) {
            paint.setColor(0xFF0BBE06);
            paint.setUnderlineText(false);
            paint.clearShadowLayer();
        }
    };

    /**
     * Marks the login phrase in the logged-out buy-VIP message; a tap goes straight to
     * presenter.login.
     */
    private ClickableSpan mLoginClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (mPresenter != null) {
                mPresenter.login();
            }
        }

        @Override
        public void updateDrawState(final TextPaint paint) {
            paint.setColor(0xFFD4B27E);
            paint.setUnderlineText(false);
            paint.clearShadowLayer();
        }
    };

    private void performOperation() {
        // Does nothing if no variant has stored an action yet or if there is no presenter.
        Integer operation = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        if (operation != null && mPresenter != null) {
            if (operation == OPERATION_BUY_VIP) {
                mPresenter.buyVip();
            } else if (operation == OPERATION_BUY_VIDEO || operation == OPERATION_USE_COUPON) {
                mPresenter.fetchContentBuyInfo();
            }
        }
    }

    /**
     * Sets the button label from the stored action and fades the button in or out. With no stored
     * action, or with buy-VIP for a user who is already VIP, the button fades out.
     */
    private void setOperationContent() {
        boolean visible = false;
        Integer operation = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        if (operation != null) {
            switch (operation) {
                case OPERATION_BUY_VIP:
                    mOperation.setText(R.string.player_buy_vip);
                    visible = !PlayerPassportUtils.isVip();
                    break;
                case OPERATION_BUY_VIDEO:
                    mOperation.setText(R.string.player_buy_current_video);
                    visible = true;
                    break;
                case OPERATION_USE_COUPON:
                    mOperation.setText(R.string.player_use_coupon_watch);
                    visible = true;
                    break;
            }
        }
        setViewInOrOutAnimation(mOperation, visible);
    }

    private void setOperationType(int operation) {
        mOperation.setTag(TAG_ID_OPERATION, operation);
    }

    /**
     * Sends each shown variant to its message builder; a code with no case leaves both the tip
     * text and the stored action unchanged.
     */
    private void setTipContent(@TipContentType.ShowSolveViaTipType int type, int solveviaTime) {
        switch (type) {
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_BUY_VIP:
                showBuyVipAndLoginContentTip(solveviaTime);
                break;
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO:
                showBuyVideoAndLoginContentTip(solveviaTime);
                break;
            case TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIDEO:
            case TipContentType.TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO:
                showBuyVideoContentTip(solveviaTime);
                break;
            case TipContentType.TYPE_SHOW_LOGINED_AND_BUY_VIP:
                showBuyVipContentTip(solveviaTime);
                break;
            case TipContentType.TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON:
            case TipContentType.TYPE_SHOW_LOGIN_AND_USE_COUPON:
            case TipContentType.TYPE_SHOW_UNLOGIN_AND_USE_COUPON:
                showUseCouponContentTip(solveviaTime);
            default:
                break;
        }
    }

    /**
     * Fading in makes the view visible at alpha 0 and animates it to 1 over 250 ms. Fading out
     * sets GONE only when its animation ends. The null listener on fade-in removes a GONE listener
     * left by an earlier fade-out, so the view is not hidden again right after it reappears.
     */
    private void setViewInOrOutAnimation(final View view, final boolean visible) {
        if (view == null) {
            return;
        }

        if (visible) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(250).setListener(null);
        } else {
            view.setAlpha(1f);
            view.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    //未登录试看未购买会员和单点视频
    private void showBuyVideoAndLoginContentTip(int time) {
        // Each message builder stores its action first, so both the tip phrase and the operation
        // button run that action.
        setOperationType(OPERATION_BUY_VIDEO);

        // The time arrives in milliseconds and is shown in whole minutes, rounded down: 330000
        // gives 5, and anything under 60000 gives 0.
        int tryWatchTime = time / (60 * 1000);
        String content = getResString(R.string.player_tryseetip_buy_video_and_login_content, String.valueOf(tryWatchTime));
        String text = getResString(R.string.player_buy_current_video);
        // The action phrase is found by plain text search in the formatted message; if the
        // localised message does not contain it, the text is shown with no link.
        int pos = content.indexOf(text);
        if (pos == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString s = new SpannableString(content);
        if (pos != -1) {
            // The span covers exactly the phrase: found at 12 with length 4, it spans 12 to 16,
            // and text typed at either edge is not included.
            s.setSpan(mOperationClickable, pos, pos + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The link movement method is what sends taps on a ClickableSpan to its onClick.
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(s);
    }

    //登录试看未购买会员和单点视频
    private void showBuyVideoContentTip(int time) {
        setOperationType(OPERATION_BUY_VIDEO);

        int tryWatchTime = time / (60 * 1000);
        String content = getResString(R.string.player_tryseetip_buy_video_content, String.valueOf(tryWatchTime));
        String text = getResString(R.string.player_buy_current_video);
        int pos = content.indexOf(text);
        if (pos == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString s = new SpannableString(content);
        s.setSpan(mOperationClickable, pos, pos + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(s);
    }

    //未登录试看，未购买会员
    private void showBuyVipAndLoginContentTip(int time) {
        // This message can carry two links: the VIP phrase runs the stored action and the login
        // phrase calls login. Either phrase may be missing, and the plain text is used only when
        // both are missing.
        setOperationType(OPERATION_BUY_VIP);

        int tryWatchTime = time / (60 * 1000);
        String content = getResString(R.string.player_tryseetip_buy_vip_and_login_content, String.valueOf(tryWatchTime));
        String vip = getResString(R.string.player_buy_vip);
        String login = getResString(R.string.player_login);
        int pos1 = content.indexOf(vip);
        // indexOf finds only the first occurrence, so only that copy of each phrase becomes a
        // link.
        int pos2 = content.indexOf(login);
        if (pos1 == -1 && pos2 == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString s = new SpannableString(content);
        if (pos1 != -1) {
            s.setSpan(mOperationClickable, pos1, pos1 + vip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (pos2 != -1) {
            s.setSpan(mLoginClickable, pos2, pos2 + login.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(s);
    }

    //登录试看之后，未购买会员
    private void showBuyVipContentTip(int time) {
        setOperationType(OPERATION_BUY_VIP);

        int tryWatchTime = time / (60 * 1000);
        String content = getResString(R.string.player_tryseetip_buy_vip_content, String.valueOf(tryWatchTime));
        String text = getResString(R.string.player_buy_vip);
        int pos = content.indexOf(text);
        if (pos == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString s = new SpannableString(content);
        s.setSpan(mOperationClickable, pos, pos + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(s);
    }

    private void showUseCouponContentTip(int time) {
        // Stores the coupon action, so a tap fetches buy info and the presenter then picks the
        // coupon or info dialog.
        setOperationType(OPERATION_USE_COUPON);

        int tryWatchTime = time / (60 * 1000);
        String content = getResString(R.string.player_tryseetip_use_coupon_content, String.valueOf(tryWatchTime));
        String text = getResString(R.string.player_use_coupon_watch);
        int pos = content.indexOf(text);
        if (pos == -1) {
            mTipContent.setText(content);
            return;
        }

        SpannableString s = new SpannableString(content);
        s.setSpan(mOperationClickable, pos, pos + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(s);
    }


    @Override
    protected void initViews(View rootView) {
        mTipContent = (TextView) rootView.findViewById(R.id.tipContent);
        mLogin = (TextView) rootView.findViewById(R.id.login);
        mOperation = (TextView) rootView.findViewById(R.id.operation);
    }

    @Override
    public void release() {
        //DO NOTHING
    }

    @Override
    public void updateView(IPanelPieceBean.AbsBottomTipsSolveVia data) {
        //DO NOTHING
    }

    @Override
    public void onClick(View v) {
        if (mPresenter == null) {
            return;
        }

        if (v == mLogin) {
            mPresenter.login();
        } else if (v == mOperation) {
            performOperation();
        }
    }

    @Override
    public void renderWith(final IPanelPieceBean.AbsBottomTipsSolveVia data) {

        if (data.isOperationHidden()) {
            mTipContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.showOrHideSolveViaTip(false, data);
                    }
                }
            }, TIPS_SHOW_DURATION);
        }

        mPresenter.showOrHideSolveViaTip(true, data);
    }

    @Override
    public void setEventHandler(PlayerBaseTipsHolder.IEventHandler handler) {
        mPresenter.setEventHandler(handler);
        mLogin.setOnClickListener(this);
        mOperation.setOnClickListener(this);
    }

    @Override
    public void showSolveViaTipUI(int type, int solveviaTime) {
        setTipContent(type, solveviaTime);
        mTipContent.setHighlightColor(getResColor(android.R.color.transparent));
        setViewInOrOutAnimation(mTipContent, true);
    }

    @Override
    public void hideSolveViaTipUI() {
        // Allows a call before initViews has found the views.
        if (mTipContent == null) {
            return;
        }

        setViewInOrOutAnimation(mTipContent, false);
    }

    @Override
    public void showOperationUI() {
        setOperationContent();
        setViewInOrOutAnimation(mLogin, !PlayerPassportUtils.isLogin());
    }

    @Override
    public void hideOperationUI() {
        // Both buttons are hidden at once with no animation, unlike showOperationUI, which fades
        // them.
        if (mLogin == null || mOperation == null) {
            return;
        }

        mLogin.setVisibility(View.GONE);
        mOperation.setVisibility(View.GONE);
    }
}
