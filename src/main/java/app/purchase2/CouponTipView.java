/*
 * Shows a timed tip line with tappable login and VIP phrases, plus login and VIP buttons, and
 * forwards taps to a PurchaseCallback. showTip picks the tip text from a state code, tags the VIP
 * button with state 1, and fades the tip in. refresh re-reads coupon data to relabel and show or
 * hide the VIP button, and shows the login button only to logged-out users. The state tag on
 * vipView is the shared state read by refreshCoupon and onLoginClick. The views stay null until
 * findViews assigns them, and most methods use them without a check.
 */
package app.purchase2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.StringResIds;

import account.VipStatus;
import app.pingback2.CouponPingbackHelper;
import holder.BaseHolder;
import player.info.FlagInfo;
import player.module.AppInfoHolder;

public class CouponTipView extends BaseHolder<FlagInfo> implements View.OnClickListener, CouponTipListener {
    /**
     * Latest coupon fetched by refreshCoupon; when it is null the VIP label gets no coupon suffix.
     */
    private CouponsData coupon;
    private TextView tipView;
    private TextView loginView;
    private TextView vipView;
    private PurchaseCallback listener;

    /**
     * Span over the login phrase in the tip text; a tap goes through onLoginClick, and the paint
     * keeps a fixed ARGB color with no underline or shadow.
     */
    private ClickableSpan loginSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            CouponTipView.this.onLoginClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFF0BBE06);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Span over the VIP phrase; a tap calls onBuy only when a callback is set.
     */
    private ClickableSpan vipSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onBuy();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFFD0AF7C);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    public CouponTipView(View view, PurchaseCallback listener) {
        super(view);
        this.listener = listener;
    }

    private int resolveColor(int resId) {
        return ContextCompat.getColor(tipView.getContext(), resId);
    }

    private String getFormattedString(int resId, Object... args) {
        return tipView.getResources().getString(resId, args);
    }

    /**
     * The VIP button fades in only when the state tag is 1 and the user is not VIP; any other tag,
     * including none, fades it out. With a coupon, "|" and the coupon text are appended to the
     * label and a coupon pingback is sent on each such refresh.
     */
    private void refreshCoupon() {
        boolean shouldShow = false;
        coupon = CouponsUtils.fetchSingleCouponsData(AppInfoHolder.instance.getPlayerInfo());
        // The tip state is kept as a view tag on the VIP button
        Integer state = (Integer) vipView.getTag(0x11001024);
        if (state != null && state == 1) {
            String text = "\u5f00\u901a\u4f1a\u5458";
            if (coupon != null) {
                text += "|" + coupon.getText();
                CouponPingbackHelper.sendCouponClickPingback("full_ply", coupon);
            }
            vipView.setText(text);
            shouldShow = !VipStatus.isVip();
        }
        fadeView(vipView, shouldShow);
    }

    private void setStateTag(int state) {
        vipView.setTag(0x11001024, state);
    }

    /**
     * Only states 1 and 3 set text. Other codes leave the previous tip text and state tag in
     * place, yet showTip still fades the tip in.
     */
    private void dispatchTip(int state, int time) {
        switch (state) {
            case 1:
                showLoginTip(time);
                break;
            case 3:
                showVipTip(time);
                break;
        }
    }

    /**
     * Fading in forces VISIBLE and alpha 0 so the 250 ms animation starts from transparent.
     * setListener(null) clears a GONE listener left on the animator by an earlier fade-out, which
     * would otherwise hide the view when the fade-in ends. A fade-out sets GONE only after the
     * animation finishes.
     */
    private void fadeView(final View view, boolean showFade) {
        if (view == null) {
            return;
        }

        if (showFade) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(250).setListener(null);
        } else {
            view.setAlpha(1);
            view.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showLoginTip(int duration) {
        setStateTag(1);
        // Integer division by 60000 truncates: 150000 yields "2", and anything under 60000 yields
        // "0".
        int minutes = duration / 60000;
        String fullText = getFormattedString(StringResIds.stringLoginTip, String.valueOf(minutes));
        String loginText = getFormattedString(StringResIds.stringLoginLink);
        String vipText = getFormattedString(StringResIds.stringVipLink);
        // Each link phrase is located by its first occurrence in the formatted text. A phrase that
        // is absent gets no span, and if neither occurs the text is set plain with no movement
        // method.
        int loginIndex = fullText.indexOf(loginText);
        int vipIndex = fullText.indexOf(vipText);
        if (loginIndex == -1 && vipIndex == -1) {
            tipView.setText(fullText);
        } else {
            SpannableString ss = new SpannableString(fullText);
            if (loginIndex != -1) {
                ss.setSpan(loginSpan, loginIndex, loginIndex + loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (vipIndex != -1) {
                ss.setSpan(vipSpan, vipIndex, vipIndex + vipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans
            // only render.
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
            tipView.setText(ss);
        }
    }

    private void showVipTip(int duration) {
        setStateTag(1);
        int minutes = duration / 60000;
        String fullText = getFormattedString(StringResIds.stringVipTip, String.valueOf(minutes));
        String loginText = getFormattedString(StringResIds.stringLoginLink);
        int loginIndex = fullText.indexOf(loginText);
        if (loginIndex == -1) {
            tipView.setText(fullText);
        } else {
            SpannableString ss = new SpannableString(fullText);
            ss.setSpan(loginSpan, loginIndex, loginIndex + loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
            tipView.setText(ss);
        }
    }

    @Override
    protected void findViews(View view) {
        tipView = view.findViewById(IdResIds.idTipText);
        loginView = view.findViewById(IdResIds.idLoginButton);
        vipView = view.findViewById(IdResIds.idVipButton);
    }

    /**
     * Nothing is forwarded when there is no callback. The login button maps to onBuy and the VIP
     * button to onLoginClick, which cancels only when the state tag is 1.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == loginView) {
                listener.onBuy();
            } else if (v == vipView) {
                onLoginClick();
            }
        }
    }

    /**
     * For an enabled FlagInfo, a hide notice (false) is posted 10 seconds later on the tip view
     * and rechecks the callback when it runs. The show notice (true) is sent at once in every
     * case.
     */
    @Override
    public void bind(final FlagInfo info) {
        if (info.isEnabled()) {
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.showTipState(false, info);
                    }
                }
            }, 10 * 1000);
        }
        listener.showTipState(true, info);
    }

    @Override
    public void hideLoginTip() {
        if (tipView == null) {
            return;
        }
        fadeView(tipView, false);
    }

    @Override
    public void showTip(int state, int duration) {
        dispatchTip(state, duration);
        // A transparent highlight keeps a tapped span from showing the default highlight
        // background.
        tipView.setHighlightColor(resolveColor(android.R.color.transparent));
        fadeView(tipView, true);
    }

    /**
     * Cancels through the callback only after a tip has tagged the VIP button with state 1.
     */
    public void onLoginClick() {
        Integer state = (Integer) vipView.getTag(0x11001024);
        if (state != null && listener != null && state == 1) {
            listener.onCancel();
        }
    }

    @Override
    public void refresh() {
        refreshCoupon();
        boolean loginVisible = !VipStatus.isLogin();
        fadeView(loginView, loginVisible);
    }

    /**
     * Hides both buttons at once without a fade, and does nothing until both views are found.
     */
    @Override
    public void hideTips() {
        if (loginView == null || vipView == null) {
            return;
        }
        loginView.setVisibility(View.GONE);
        vipView.setVisibility(View.GONE);
    }

    /**
     * Hands the holder callback to the purchase callback and registers this as the click handler
     * for both buttons. The listener must be non-null and findViews must already have run.
     */
    @Override
    public void bindCallback(BaseHolder.Callback2 callback) {
        listener.setCouponView(callback);
        loginView.setOnClickListener(this);
        vipView.setOnClickListener(this);
    }

    @Override
    public void unbind(FlagInfo info) {

    }
}
