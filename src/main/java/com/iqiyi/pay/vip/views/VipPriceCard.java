/*
 * Shows the price area of the pay page: a total price, an optional discount line, a per-unit hint
 * and a submit button that reports taps through IOnPriceCallback. init inflates the layout and
 * wires the button, so it must run first. Without it, the update methods find null views and only
 * the visibility changes. One showPrice takes numeric amounts and formats them by region mode; the
 * other takes ready-made strings.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;

import org.velreren.android.video.pay.R;

/**
 * 价格展示模块
 */
public class VipPriceCard extends LinearLayout {

    private View rootView;
    private TextView priceText1;
    private TextView priceText2;
    private TextView submitBtn;
    private TextView submitTitleText1;
    private TextView priceHint;
    private IOnPriceCallback mOnPriceCallback;

    public VipPriceCard(Context context) {
        super(context);
    }

    public VipPriceCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPriceCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPriceCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_price_card, this);
        submitTitleText1 = (TextView) rootView.findViewById(R.id.submit_title1);

        priceText1 = (TextView) rootView.findViewById(R.id.price1);
        priceHint = (TextView) rootView.findViewById(R.id.priceHint);
        priceText2 = (TextView) rootView.findViewById(R.id.price2);
        submitBtn = (TextView) rootView.findViewById(R.id.txt_submit);

        if (submitBtn != null) {
            submitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at tap time, so setOnPriceCallback may come after init
                    // but must come before the first tap.
                    mOnPriceCallback.onClickSubmit();
                }
            });
        }
    }

    /**
     * Product type "70" hides the total, its title and the discount line. showPrice still updates
     * the hint afterwards.
     */
    private void showSMSPriceView() {
        if (submitTitleText1 != null) {
            submitTitleText1.setVisibility(View.GONE);
        }

        if (priceText1 != null) {
            priceText1.setVisibility(View.GONE);
        }

        if (priceText2 != null) {
            priceText2.setVisibility(View.GONE);
        }
    }

    public void setOnPriceCallback(IOnPriceCallback priceCallback){
        mOnPriceCallback = priceCallback;
    }

    /**
     * In Tw mode the text amounts are used, and in other modes the fen amounts. The chosen total
     * goes to the span formatter and the chosen privilege to the discount line. pTotal and unit
     * only feed the hint, which is updated for every product type.
     */
    public void showPrice(String productType, int textTotal, int textPrivilege, int fenTotal, int fenPrivilege, String currency, String pTotal, String unit) {
        setVisibility(View.VISIBLE);

        if ("70".equals(productType)) {
            showSMSPriceView();
        } else {
            int totalPrice;
            int privilegePrice;
            if (ZalriVelInfoUtils.isTwMode()) {
                totalPrice = textTotal;
                privilegePrice = textPrivilege;
            } else {
                totalPrice = fenTotal;
                privilegePrice = fenPrivilege;
            }
            updateTotalPrice(totalPrice, currency);
            updatePrivilegePrice(privilegePrice);
        }
        updatePriceHint(pTotal, unit);
    }

    /**
     * Shows the given strings as they are and leaves the price hint unchanged.
     */
    public void showPrice(String productType, String textTotal, String textPrivilege) {
        setVisibility(View.VISIBLE);
        updateTotalPrice(textTotal);
        updatePrivilegePrice(textPrivilege);
    }

    private void updateTotalPrice(String totalPrice) {
        if (priceText1 != null && submitTitleText1 != null) {

            // Loads the custom font from assets on every call.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_impact_custom.ttf");

            priceText1.setText(totalPrice);

            if(typeface != null){
                priceText1.setTypeface(typeface);
            }

            priceText1.setVisibility(View.VISIBLE);
            submitTitleText1.setVisibility(View.VISIBLE);
        }
    }

    private void updateTotalPrice(int totalPrice, String currency) {
        if (priceText1 != null && submitTitleText1 != null) {

            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_impact_custom.ttf");

            String symbol = PriceFormatter.getCurrencySymbol(getContext(), currency);
            String sourceString;
            if (ZalriVelInfoUtils.isTwMode()) {
                sourceString = symbol + PriceFormatter.priceFormatD4(totalPrice,1);
            } else {
                sourceString = symbol + PriceFormatter.priceFormat(totalPrice,1);
            }

            SpannableStringBuilder span = new SpannableStringBuilder(sourceString);
            // The currency symbol is sized 17 and the amount after it 25; the true flag makes
            // these dip, not pixels. With a one-character symbol and a five-character amount, the
            // spans cover 0–1 and 1–6.
            span.setSpan(new AbsoluteSizeSpan(17, true), 0, symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(25, true), symbol.length(), sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            priceText1.setText(span);

            if (typeface != null) {
                priceText1.setTypeface(typeface);
            }

            priceText1.setVisibility(View.VISIBLE);
            submitTitleText1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty string hides the discount line. Otherwise the string is placed between the
     * same prefix and suffix as in the numeric variant.
     */
    private void updatePrivilegePrice(String privilegePrice) {
        if (priceText2 != null) {
            if (!BaseCoreUtil.isEmpty(privilegePrice)) {
                String privieStr = getContext().getString(R.string.p_vip_paysubmit_privilege) + privilegePrice
                        + getContext().getString(R.string.p_rmb_yuan);
                priceText2.setText(privieStr);
                priceText2.setVisibility(View.VISIBLE);
            } else {
                priceText2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a positive amount shows the line, and zero or a negative amount hides it. It is
     * formatted with priceFormat in every mode and framed by the privilege prefix and the yuan
     * suffix.
     */
    private void updatePrivilegePrice(int privilegePrice) {
        if (priceText2 != null) {
            if (privilegePrice > 0) {
                String privieStr = getContext().getString(R.string.p_vip_paysubmit_privilege) +
                        PriceFormatter.priceFormat(privilegePrice,1) + getContext().getString(R.string.p_rmb_yuan);
                priceText2.setText(privieStr);
                priceText2.setVisibility(View.VISIBLE);
            } else {
                priceText2.setVisibility(View.GONE);
            }
        }
    }

    private void updatePriceHint(String pTotal, String delimiter) {
        if (priceHint != null) {
            // The hint appears only outside Tw mode and only when pTotal and the unit are both
            // non-empty. They fill the two placeholders of the p_price_hint string.
            if ((!ZalriVelInfoUtils.isTwMode() && !BaseCoreUtil.isEmpty(pTotal) && !BaseCoreUtil.isEmpty(delimiter))) {
                priceHint.setVisibility(View.VISIBLE);
                priceHint.setText(getContext().getString(R.string.p_price_hint, pTotal, delimiter));
            } else {
                priceHint.setVisibility(View.GONE);
            }
        }
    }

    public interface IOnPriceCallback{
        void onClickSubmit();
    }
}
