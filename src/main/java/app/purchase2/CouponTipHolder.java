/*
 * Drives a trial-playback tip line and a coupon button in a player panel. Panel callbacks pick the
 * tip text, mark clickable phrases with spans, and store a numeric type tag on the button under
 * R.id.coupons_button. That tag is shared state: the bind methods write it, refreshCouponButton
 * reads it to choose the button's text and visibility, and onCouponClicked reads it to choose
 * between a retry and a VIP request. Taps on the coupon phrase and on the button both end in
 * onCouponClicked, which reports through the PurchaseActions listener. findViews must have filled
 * tipView and couponButton before the other callbacks run, since most paths use them without a
 * null check.
 */
package app.purchase2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.pingback2.CouponPingbackHelper;
import app.solvevia.model.SolveViaClickExpand;
import app.solvevia.model.SolveViaTipModel;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.StringResIds;
import com.velreren.video.speaker.R;
import holder.BaseHolder;
import vip.VipStatus;
import player.info.TrialInfo;
import player.module.AppInfoHolder;

import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;

public class CouponTipHolder extends BaseHolder<TrialInfo> implements View.OnClickListener, PanelActions {
    /**
     * Receives every outward request (login, retry, VIP, play and state changes); some paths check
     * it for null, but bindCallback, showTipsAndCoupon and bind call it directly.
     */
    private PurchaseActions listener;

    private TextView tipView;
    private TextView couponButton;

    /**
     * Text colour of the coupon phrase; refreshCouponButton repeats the same literal value for the
     * button.
     */
    private final int tipColor = 0xFFD89A4F;
    /**
     * One span instance is reused for every bind, and tapping it goes to the same handler as the
     * button.
     */
    private ClickableSpan couponSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            onCouponClicked();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(tipColor);
            textPaint.setUnderlineText(false);
            //消除影子
            textPaint.clearShadowLayer();
        }
    };

    /**
     * Refreshed only in refreshCouponButton; when non-null it takes precedence over buyInfo in
     * onCouponClicked.
     */
    private CouponsData couponData;
    /**
     * Set from the selected tip in onSelect and used for the interaction pingback when no coupon
     * data exists.
     */
    private BuyInfo.Item buyInfo;

    /**
     * Span for the login phrase; taps go straight to the listener and never touch the type tag.
     */
    private ClickableSpan loginSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLogin();
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(0xff0bbe06);
            textPaint.setUnderlineText(false);
            //消除影子
            textPaint.clearShadowLayer();
        }
    };

    public CouponTipHolder(View view, PurchaseActions listener) {
        super(view);
        this.listener = listener;
    }

    /**
     * pro is treated as milliseconds and truncated to whole minutes, e.g. 150000 gives 150000 /
     * 60000 = 2. Both phrases are searched independently, so either can be linked alone; if
     * neither occurs, the plain string is shown without spans.
     */
    private void bindTipOneWithLogin(int pro) {
        // The tag is written before the text, so it is set even when no phrase is found.
        setTypeTag(1);
        int mints = (pro/(1000*60));
        String fullText = getText(StringResIds.tipTrialWithLogin, String.valueOf(mints));
        String highLight = getText(StringResIds.highlightTypeOne);
        String highLight2 = getText(StringResIds.highlightLogin);
        int index = fullText.indexOf(highLight);
        int index2 = fullText.indexOf(highLight2);
        if(index == -1 && index2 == -1) {
            tipView.setText(fullText);
            return;
        }
        SpannableString spannableString = new SpannableString(fullText);
        if(index != -1) {
            spannableString.setSpan(couponSpan, index, index + highLight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(index2 != -1) {
            spannableString.setSpan(loginSpan, index2, index2 + highLight2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes ClickableSpan react to taps; without it the spans would
        // only be drawn.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(spannableString);
    }

    /**
     * Same flow as bindTipOneWithLogin, but with only the coupon phrase and no login link.
     */
    private void bindTipOne(int pro) {
        setTypeTag(1);
        int mints = (pro/(1000*60));
        String fullText = getText(StringResIds.tipTrialTypeOne, String.valueOf(mints));
        String highLight = getText(StringResIds.highlightTypeOne);
        int index = fullText.indexOf(highLight);
        if(index == -1) {
            tipView.setText(fullText);
            return;
        }

        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(couponSpan, index, index + highLight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(spannableString);
    }

    /**
     * Type-2 template with the coupon phrase linked; the minute count is derived the same way as
     * in the other bind methods.
     */
    private void bindTipTwo(int pro) {
        setTypeTag(2);
        int mints = (pro/(1000*60));
        String fullText = getText(StringResIds.tipTrialTypeTwo, String.valueOf(mints));
        String highLight = getText(StringResIds.highlightTypeTwo);
        int index = fullText.indexOf(highLight);
        if(index == -1) {
            tipView.setText(fullText);
            return;
        }

        SpannableString spannableString = new SpannableString(fullText);
        if(index != -1) {
            spannableString.setSpan(couponSpan, index, index + highLight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(spannableString);
    }

    /**
     * Differs from bindTipTwo only in its template string; it shares the type-2 highlight and tag.
     */
    private void bindMinutesTipTwo(int pro) {
        setTypeTag(2);
        int mints = (pro/(1000*60));
        String fullText = getText(StringResIds.tipTrialMinutesTypeTwo, String.valueOf(mints));
        String highLight = getText(StringResIds.highlightTypeTwo);
        int index = fullText.indexOf(highLight);
        if(index == -1) {
            tipView.setText(fullText);
            return;
        }

        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(couponSpan, index, index + highLight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(spannableString);
    }

    /**
     * Type-3 template and highlight; refreshCouponButton later shows this same highlight as the
     * button text for tag 3.
     */
    private void bindTipThree(int pro) {
        setTypeTag(3);
        int mints = (pro/(1000*60));
        String fullText = getText(StringResIds.tipTrialTypeThree, String.valueOf(mints));
        String highLight = getText(StringResIds.highlightTypeThree);
        int index = fullText.indexOf(highLight);
        if(index == -1) {
            tipView.setText(fullText);
            return;
        }

        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(couponSpan, index, index + highLight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(spannableString);
    }

    private int getColor(int res) {
        return ContextCompat.getColor(tipView.getContext(), res);
    }

    /**
     * Resources.getString formats the resource with args, so the minute count fills the template's
     * format placeholder.
     */
    private String getText(int res, Object ...args) {
        return  tipView.getResources().getString(res, args);
    }

    /**
     * Each non-null expand replaces every occurrence of its placeholder with its click text, in
     * list order; e.g. template "get {c} now" with placeholder "{c}" and text "coupon" becomes
     * "get coupon now". The template and the list must be non-null.
     */
    private String applyReplacements(SolveViaTipModel tip) {
        String template = tip.getTipsTemplateContent();
        List<SolveViaClickExpand> replaceMap = tip.getSolveViaClickExpands();

        for (int i = 0; i < replaceMap.size(); i++) {
            SolveViaClickExpand tipMap = replaceMap.get(i);
            if (tipMap == null) {
                continue;
            }
            template = template.replace(tipMap.getClickReplace(), tipMap.getClickText());
        }

        return template;
    }

    /**
     * Returns the first non-null tip whose content mark matches the login flag: mark "2" is taken
     * only when hasLogin is true, any other mark only when it is false, and null comes back when
     * none match. A non-null tip must have a non-null mark, because equals is called on it.
     */
    private SolveViaTipModel findPurchase(boolean hasLogin, List<SolveViaTipModel> tips) {
        for (int i = 0; i < tips.size(); i++) {
            SolveViaTipModel tip = tips.get(i);

            if(tip == null){
                continue;
            }

            String markType = tip.getContentMark();

            if (!markType.equals("2") && hasLogin ) { //需要登录，但不是登录提示文案
                continue;
            }

            if (!hasLogin && markType.equals("2")) { //不需要登录，但是是登录提示文
                continue;
            }
            return tip;
        }

        return null;
    }

    /**
     * Builds the tip from server data rather than string resources. After placeholders are
     * replaced, the click text of the last expand with url type 0 becomes the coupon phrase and
     * that of the last with url type 3 becomes the login phrase, since later entries overwrite
     * earlier ones.
     */
    private void bindTipInfo(SolveViaTipModel tip) {
        if (tip == null || tipView == null || loginSpan == null) {
            return;
        }

        List<SolveViaClickExpand> replaceMap = tip.getSolveViaClickExpands();

        if(replaceMap == null){
            return;
        }

        String couponWord = "";
        String loginWord = "";

        String temp = tip.getTipsImage();

        temp = applyReplacements(tip);

        //遍历，按类型取出点击文案
        for (int i = 0; i < replaceMap.size(); i++) {
            SolveViaClickExpand tipMap = replaceMap.get(i);
            if(tipMap == null){
                continue;
            }
            if(tipMap.getUrlType() == 0){
                couponWord = tipMap.getClickText();
                String color = tipMap.getStyleColor();
                String bold = tipMap.getStyleBold();
                String hasUnderline = tipMap.getStyleUnderline();
            } else if(tipMap.getUrlType() == 3){
                loginWord = tipMap.getClickText();
                String color = tipMap.getStyleColor();
                String bold = tipMap.getStyleBold();
                String hasUnderline = tipMap.getStyleUnderline();
            }
        }

        if(TextUtils.isEmpty(couponWord) && TextUtils.isEmpty(loginWord)){
            tipView.setText(temp);
            return;
        }

        // indexOf finds only the first occurrence, so a phrase repeated in the text is linked
        // once.
        int index = -1;
        if(!TextUtils.isEmpty(couponWord)) {
            index = temp.indexOf(couponWord);
        }

        int index2 = -1;
        if(!TextUtils.isEmpty(loginWord)) {
            index2 = temp.indexOf(loginWord);
        }

        if(index == -1 && index2 == -1) {
            tipView.setText(temp);
            return;
        }

        SpannableString spannableString = new SpannableString(temp);

        if(index != -1) {
            // Tag 1 is set only when the coupon phrase is found; otherwise the button keeps
            // whatever tag an earlier bind left.
            setTypeTag(1);
            spannableString.setSpan(couponSpan, index, index + couponWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(index2 != -1) {
            spannableString.setSpan(loginSpan, index2, index2 + loginWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        tipView.setText(spannableString);
    }

    /**
     * Reads the tag left by the last bind. Tag 1 shows the fixed label, plus the coupon text and a
     * click pingback when coupon data exists, and keeps the button visible only for non-VIP users.
     * Tags 2 and 3 show their highlight and always keep it visible. No tag, or any other value,
     * fades it out.
     */
    private void refreshCouponButton(){
        couponData = CouponsUtils.fetchSingleCouponsData(AppInfoHolder.INSTANCE.getCouponsParam());

        Object objectTag = couponButton.getTag(R.id.coupons_button);
        boolean couponsExisted = false;
        if(objectTag != null) {
            // setTypeTag stores an int, which is autoboxed to Integer, so this cast holds for
            // every tag this class writes.
            int tag = (Integer) objectTag;

            switch (tag) {
                case 1:
                    String fullText = "开通会员";
                    if(couponData != null){
                        fullText += couponData.getText();
                        CouponPingbackHelper.sendCouponClickPingback("full_ply", couponData);
                    }
                    setColoredText(couponButton, fullText, "开通会员", 0xFFD89A4F);
                    couponsExisted = !VipStatus.isVip();
                    break;
                case 3:
                    String highLight = getText(StringResIds.highlightTypeThree);
                    setColoredText(couponButton, highLight, highLight, 0xFFD89A4F);
                    couponsExisted = true;
                    break;
                case 2:
                    highLight = getText(StringResIds.highlightTypeTwo);
                    setColoredText(couponButton, highLight, highLight, 0xFFD89A4F);
                    couponsExisted = true;
                    break;
            }
        }

        animateVisibility(couponButton, couponsExisted);
    }

    /**
     * Single writer of the tag that refreshCouponButton and onCouponClicked read.
     */
    private void setTypeTag(int type) {
        couponButton.setTag(R.id.coupons_button, type);
    }

    @Override
    public void unbind(TrialInfo trialWatchingInfo) {
    }

    /**
     * Closing the panel re-reads the coupon data and updates the button from the current tag.
     */
    @Override
    public void onClose(){
        refreshCouponButton();
    }

    /**
     * Maps player type codes to templates; a type with no case, e.g. 0 or 7, leaves both the tip
     * text and the tag unchanged.
     */
    private void bindByType(int type, int pro){
        switch (type) {
            case 2:
                bindTipTwo(pro);
                break;

            case 6:
            case 15:
            case 16:
                bindTipThree( pro);
                break;

            case 4:
            case 5:
                bindMinutesTipTwo( pro);
                break;

            case 1:
                bindTipOneWithLogin(pro);
                break;
            case 3:
                bindTipOne(pro);
                break;
        }
    }
    //提示文案刷新
    @Override
    public void onPlayerState(int type, int pro) {
        // Rebinding, clearing the tap highlight and fading in always happen together, even for
        // types that bindByType ignores.
        bindByType(type, pro);
        // A transparent highlight colour keeps the pressed-state background that
        // LinkMovementMethod draws from showing over a tapped phrase.
        tipView.setHighlightColor(getColor(android.R.color.transparent));
        animateVisibility(tipView , true);
    }

    /**
     * Colours the first occurrence of highLight. Every caller passes text that starts with
     * highLight, so the span starts at index 0.
     */
    private void setColoredText(TextView textView, String fullText, String highLight, int color) {
        SpannableString spannableString = new SpannableString(fullText);
        int index = fullText.indexOf(highLight);
        if(index == -1) {
            textView.setText(fullText);
            return;
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, index, highLight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Fades over 250 ms. Showing sets VISIBLE and alpha 0, then animates to 1. Hiding animates
     * from 1 to 0 and sets GONE only when the animation ends. The show path also clears any end
     * listener set by an earlier hide.
     */
    private void animateVisibility(View view , boolean shouldShow) {
        if (view == null) return;

        int duration = 250;

        if (shouldShow) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(null);
        } else {
            view.setAlpha(1f);
            view.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            view.setVisibility(View.GONE);
                        }
                    });
        }
    }

    //隐藏
    @Override
    public void onResumePanel() {
        // Hides the button at once, without the fade that the tip view gets.
        if (couponButton == null) return;
        couponButton.setVisibility(View.GONE);
    }
    //同上
    @Override
    public void onPausePanel() {
        // Fades the tip out; the view becomes GONE only when the animation ends.
        if (tipView == null) return;
        animateVisibility(tipView , false);
    }

    /**
     * tip must be non-null, since it is read before bindTipInfo's null check. buyInfo is stored
     * before binding, so a tap on the new coupon phrase reports this tip's promotion.
     * onResumePanel then hides the button.
     */
    @Override
    public void onSelect(SolveViaTipModel tip) {
        buyInfo = tip.getNewPromotionTips();
        bindTipInfo(tip);
        tipView.setHighlightColor(getColor(android.R.color.transparent));
        onResumePanel();
    }

    @Override
    protected void findViews(View view) {
        tipView = (TextView) view.findViewById(IdResIds.tipText);
        couponButton = (TextView) view.findViewById(IdResIds.couponButton);
    }

    @Override
    public void bindCallback(Callback2 tag) {
        // Forwards the callback to the listener and registers this holder for button clicks; the
        // listener must be non-null here.
        listener.onCouponData(tag);
        couponButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the coupon button is handled here; the coupon span calls onCouponClicked directly.
        if (listener != null && v == couponButton) {
            onCouponClicked();
        }
    }



    /**
     * Does nothing until a bind has set a type tag. With coupon data it sends a coupon pingback,
     * otherwise with buyInfo an interaction pingback, and each of those asks for a retry. Tags 1
     * to 3 ask for a retry again only when neither source is set, and any other tag asks for a VIP
     * request.
     */
    public void onCouponClicked(){
        Object objectTag = couponButton.getTag(R.id.coupons_button);
        if(objectTag == null || listener== null) {
            return;
        }

        if(couponData!= null){
            CouponPingbackHelper.sendCouponPingback("full_ply", couponData);
            listener.onRetry();
        } else if(buyInfo != null){
            String block = buyInfo.block;
            String rseat = buyInfo.rseat;
            String ext = "";
            String rpage = "";
            // extra is optional; without it ext and rpage stay empty strings.
            if(buyInfo.extra != null) {
                ext = buyInfo.extra.text;
                rpage = buyInfo.extra.url;
            }
            CouponPingbackHelper.sendInteractPingback("full_ply", block, rseat, ext, rpage);
            listener.onRetry();
        }

        int tag = (Integer) objectTag;
        switch (tag) {
            case 2:
            case 3:
            case 1:
                if (couponData == null && buyInfo == null) {
                    listener.onRetry();
                }
                break;
            default:
                listener.onVipRequest();
                break;
        }
    }

    //展示提示和优惠券显示
    public void showTipsAndCoupon(final TrialInfo info, final List<SolveViaTipModel> tips) {
        // Requests play at once with the tip for the logged-out case (any mark other than "2").
        // For trial content, a second request with the login tip ("2") follows 20 seconds later on
        // the tip view's message queue.
        if(info.isTrial()) {
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed run re-checks the listener because it can fire long after this
                    // call returns.
                    if(listener != null) {
                        listener.onPlayRequest(info, findPurchase(true, tips));
                    }
                }
            }, 20000L);
        }

        listener.onPlayRequest(info, findPurchase(false, tips));
    }

    /**
     * Reports state true at once. For trial content, a state-false report with the same info
     * follows 20 seconds later, and the delayed run re-checks the listener first.
     */
    @Override
    public void bind(final TrialInfo info) {
        if(info.isTrial()) {
            tipView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(listener != null) {
                        listener.onStateChanged(false, info);
                    }
                }
            }, 20000L);
        }

        listener.onStateChanged(true, info);
    }
}
