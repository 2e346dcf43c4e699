/*
 * Shows a coupon row with a fixed title and a tips text whose color and arrow come from
 * CouponInfo, and forwards taps to a callback. init must run before show, because the constructors
 * don't inflate the layout. setCouponInfo and setOnCouponCallback supply the data and the tap
 * target that show reads. Without CouponInfo, the row shows an empty tips text with an arrow, and
 * every tap is forwarded.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.CouponInfo;

import org.velreren.android.video.pay.R;

/**
 * 优惠券模块
 */
public class VipCouponView extends LinearLayout {

    private View rootView;
    private TextView couponTitle;
    private TextView couponeTitle2;
    private CouponInfo mCouponInfo;
    private IOnCouponCallback mOnCouponCallback;

    public VipCouponView(Context context) {
        super(context);
    }

    public VipCouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null CouponInfo gives false. Otherwise only the exact value "n" disables the tap: null or
     * any other value, including "N", counts as usable.
     */
    private boolean getCouponeUrlUserful() {
        return mCouponInfo != null && !"n".equals(mCouponInfo.urlUserful);
    }

    /**
     * Same rule as the url flag: the arrow is hidden only for "n" or a null CouponInfo.
     */
    private boolean hasSymbol() {
        return mCouponInfo != null && !"n".equals(mCouponInfo.hasSymbol);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon, this);
        couponTitle = (TextView) rootView.findViewById(R.id.coupon_title);
        couponeTitle2 = (TextView) rootView.findViewById(R.id.coupone_title2);
    }

    private void updateArrow(boolean show) {
        if (show) {
            Drawable rightArrow = getResources().getDrawable(R.drawable.p_arrow_16);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // here to its minimum size.
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());

            couponeTitle2.setCompoundDrawables(null, null, rightArrow, null);
        } else {
            couponeTitle2.setCompoundDrawables(null, null, null, null);
        }
    }

    private void updateCouponTitleColor(String tipsColor) {
        couponTitle.setTextColor(getResources().getColor(R.color.p_color_666666));
    }

    private void updateCouponTitleContent() {
        if (ZalriVelInfoUtils.isTwMode()) {
            couponTitle.setText(getContext().getString(R.string.cancel_month_title_fifteen));

        } else {
            couponTitle.setText(getContext().getString(R.string.p_vip_couponetitle));
        }
    }

    private void updateTips(String tipsColor, String tips) {
        // Matching ignores case. "o" and "0" give the same color, and any other value keeps the
        // text's current color. Empty tips leave the earlier text in place.
        if ("g".equalsIgnoreCase(tipsColor)) {
            couponeTitle2.setTextColor(getResources().getColor(R.color.p_color_b0b0b0));

        } else if ("o".equalsIgnoreCase(tipsColor) || "0".equalsIgnoreCase(tipsColor)){
            couponeTitle2.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
        }

        if (!BaseCoreUtil.isEmpty(tips)) {
            couponeTitle2.setText(tips);
        }
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        mCouponInfo = couponInfo;
    }

    public void setOnCouponCallback(IOnCouponCallback callback) {
        mOnCouponCallback = callback;
    }

    public void show() {
        setVisibility(View.VISIBLE);

        updateCouponTitleContent();

        if (mCouponInfo != null) {
            String tips = mCouponInfo.tips;
            String tipsColor = mCouponInfo.tipsColor;
            boolean symbol = hasSymbol();
            final boolean urlUsable = getCouponeUrlUserful();

            updateCouponTitleColor(tipsColor);
            updateTips(tipsColor, tips);
            updateArrow(symbol);

            // urlUsable is fixed when show runs, so a later setCouponInfo takes effect only after
            // show is called again. The callback must be set before any tap, since it is called
            // directly.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (urlUsable) {
                        mOnCouponCallback.onClick();
                    }
                }
            });
        } else {
            // Clears tips left from an earlier show with data.
            couponeTitle2.setText("");

            updateArrow(true);

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCouponCallback.onClick();
                }
            });
        }
    }

    public interface IOnCouponCallback {
        void onClick();
    }
}
