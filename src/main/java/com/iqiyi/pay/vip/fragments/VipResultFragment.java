/*
 * Builds a payment-result page by appending views to the activity's result_page layout in the
 * order fixed by onViewCreated. That order is user, price, product, gifts and deadline rows, a
 * divider, two titled lists of SellProductView items separated by a blank, a FocusView and a
 * red-packet share popup. Everything comes from one PayResultData read from the "presult" argument
 * in onCreate. When its pid equals one fixed value, isDemandExpcode switches the price, product
 * and deadline rows to the vod fields. The top back button passes the result to setPayResult
 * before finishing, while the hardware back key only finishes.
 */
package com.iqiyi.pay.vip.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.view.FocusView;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.pingback.VipResultPingbackHelper;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vip.views.SellProductView;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.models.WXHBData;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipResultFragment extends VipBaseFragment {

    private PayResultData mPayResultData;
    /**
     * The container that every show method appends to; it is looked up from the activity in
     * onViewCreated, and each add checks it for null.
     */
    private LinearLayout result_page;
    /**
     * Built at most once by showWXRed and shown only after its background image loads.
     */
    private PopupWindow showRedPopWindow = null;

    /**
     * True when the order pid equals one fixed value; it makes showPrice, showProduct and
     * showProductDeadline use vodPrice, vodName and vodDeadline.
     */
    private boolean isDemandExpcode = false;

    /**
     * Appends a 15 dp white spacer, used between the first and second sell lists.
     */
    private void addBlank() {
        View blank = new View(getContext());
        blank.setBackgroundColor(getResources().getColor(R.color.white));
        blank.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 15)));
        if (result_page != null) {
            result_page.addView(blank);
        }
    }

    /**
     * Appends a 1 dp p_color_f0f0f0 line with 12 dp top, left and right margins, separating the
     * order rows from the sell lists.
     */
    private void addDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.p_color_f0f0f0));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 1));
        lp.topMargin = BaseCoreUtil.dip2px(getContext(), 12);
        lp.leftMargin = BaseCoreUtil.dip2px(getContext(), 12);
        lp.rightMargin = BaseCoreUtil.dip2px(getContext(), 12);
        view.setLayoutParams(lp);
        if (result_page != null) {
            result_page.addView(view);
        }
    }

    /**
     * Dismisses only when the popup exists and is showing, so each popup control can call it
     * without checking first.
     */
    private void dismissShowRedPop() {
        if (showRedPopWindow != null && showRedPopWindow.isShowing()) {
            showRedPopWindow.dismiss();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Finishes without calling setPayResult, unlike the top back button wired in onResume.
     */
    @Override
    public void onSupportKeyBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("presult")) {
            mPayResultData = (PayResultData) bundle.getSerializable("presult");
            // Any pid other than this fixed value keeps the regular VIP rows.
            if (mPayResultData.pid.equals("ad283c876955473f")) {
                isDemandExpcode = true;
            }
        } else {
            mPayResultData = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_result_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            View backView = getView().findViewById(R.id.phoneTopBack);
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPayResult(mPayResultData);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Returns before result_page is looked up or any row is added when isActivityAlive reports
        // false.
        if (!isActivityAlive()) {
            return;
        }
        result_page = (LinearLayout) getActivity().findViewById(R.id.result_page);
        // The call order is the on-screen order, because each step appends to the end of
        // result_page.
        showTitle();
        showUser();
        showPrice();
        showProduct();
        showSendProduct();
        showProductDeadline();
        addDivider();
        showSellTitle(mPayResultData.titleOne);
        showFirstSell();
        addBlank();
        showSellTitle(mPayResultData.titleTwo);
        showSecSell();
        showFocusView();
        // The popup is requested after all rows exist, but it only appears later, when its
        // background image arrives.
        showWXRed();
        VipResultPingbackHelper.showPage();
    }

    /**
     * Builds the share popup only when wxhbData is present and no popup exists yet, so a second
     * call does nothing.
     */
    private void showWXRed() {
        final WXHBData data = mPayResultData.wxhbData;
        if (data != null && showRedPopWindow == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.p_vip_share_red_layout, null);
            // The popup covers the full screen, and the last argument makes it focusable.
            showRedPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            showRedPopWindow.setBackgroundDrawable(new BitmapDrawable());
            TextView title = (TextView) popView.findViewById(R.id.p_vip_share_red_fisrt_line);
            TextView deces = (TextView) popView.findViewById(R.id.p_vip_share_red_second_line);
            TextView shareBut = (TextView) popView.findViewById(R.id.p_vip_share_red_send_tv);
            final ImageView shareRedBgView = (ImageView) popView.findViewById(R.id.share_red_bg);
            ImageView cloesMe = (ImageView) popView.findViewById(R.id.p_vip_share_red_close_img);
            RelativeLayout content = (RelativeLayout) popView.findViewById(R.id.p_vip_share_red_content);
            RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.p_vip_share_red_layout);
            title.setText(data.redTitle);
            deces.setText(data.redDecs);
            shareBut.setText(data.redBtn);
            // The popup appears only after the background bitmap loads. An error or a null bitmap
            // leaves it hidden, and a missing fragment view at that moment skips both the popup
            // and the showRed pingback.
            ImageLoader.getBitmapRawData(getContext(), data.redBgUrl, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int statusCode) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        shareRedBgView.setImageBitmap(bitmap);
                        if (showRedPopWindow != null) {
                            View rootView = getView();
                            if (rootView != null) {
                                showRedPopWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                                VipResultPingbackHelper.showRed();
                            }
                        }
                    }
                }
            });


            // Taps on the outer layout, the close icon and the share button all close the popup;
            // only the share button starts doWXShare with wxhbData and sends clickSendRed.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShowRedPop();
                }
            });
            shareBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipJumpUtil.doWXShare(getActivity(), mPayResultData.wxhbData);
                    dismissShowRedPop();
                    VipResultPingbackHelper.clickSendRed();
                }
            });
            cloesMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShowRedPop();
                }
            });
        }
    }

    /**
     * Adds one SellProductView per firstResultList entry, numbered from "1". Each gets wxhbData
     * and vipType before show is called with 0 and true, where showSecSell passes 1 and false.
     */
    private void showFirstSell() {
        if (mPayResultData.firstResultList != null && mPayResultData.firstResultList.size() > 0) {
            for (int i = 0; i < mPayResultData.firstResultList.size(); i++) {
                SellProductView sellProductView = new SellProductView(getContext());
                sellProductView.setWXData(mPayResultData.wxhbData);
                sellProductView.setVipType(mPayResultData.vipType);
                sellProductView.show(0, mPayResultData.firstResultList.get(i), String.valueOf(i + 1), getActivity(), true);
                if (result_page != null) {
                    result_page.addView(sellProductView);
                }
            }
        }
    }


    /**
     * Copies icon, text and url from each titleThreeList entry into a FocusView.UnitLocation, then
     * adds one scrollable FocusView; a null or empty list adds nothing.
     */
    private void showFocusView() {
        if (mPayResultData.titleThreeList != null && mPayResultData.titleThreeList.size() > 0) {
            FocusView focusView = new FocusView(getContext());
            List<FocusView.UnitLocation> datas = new ArrayList<>();
            for (int i = 0; i < mPayResultData.titleThreeList.size(); i++) {
                FocusView.UnitLocation value = new FocusView.UnitLocation();
                value.icon = mPayResultData.titleThreeList.get(i).icon;
                value.text = mPayResultData.titleThreeList.get(i).text;
                value.url = mPayResultData.titleThreeList.get(i).url;
                datas.add(value);
            }
            focusView.setData(datas);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This fixed 115 dp height replaces the WRAP_CONTENT passed to the constructor; the
            // sides get 12 dp margins and the top and bottom get 22 dp.
            lp.height = BaseCoreUtil.dip2px(getContext(), 115);
            lp.leftMargin = BaseCoreUtil.dip2px(getContext(), 12);
            lp.rightMargin = BaseCoreUtil.dip2px(getContext(), 12);
            lp.topMargin = BaseCoreUtil.dip2px(getContext(), 22);
            lp.bottomMargin = BaseCoreUtil.dip2px(getContext(), 22);
            focusView.setLayoutParams(lp);
            focusView.setIsScroll(true);
            focusView.show();
            if (result_page != null) {
                result_page.addView(focusView);
            }
        }
    }

    /**
     * Adds a label/value row only when right is non-empty. An empty right value returns before the
     * row is attached, while an empty left label only hides the label with GONE.
     */
    private void showOne(String left, String right) {
        RelativeLayout layout;
        layout = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_first_unit, null);
        if (layout != null) {
            TextView rightText = (TextView) layout.findViewById(R.id.right_title);
            if (rightText != null && !BaseCoreUtil.isEmpty(right)) {
                rightText.setText(right);
                rightText.setVisibility(View.VISIBLE);
            } else {
                return;
            }

            TextView leftText = (TextView) layout.findViewById(R.id.left_title);
            if (leftText != null) {
                if (!BaseCoreUtil.isEmpty(left)) {
                    leftText.setText(left);
                    leftText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.GONE);
                }
            }
            if (result_page != null) {
                result_page.addView(layout);
            }
        }
    }

    /**
     * For regular orders, payType "32" shows fee through String.valueOf without formatting, and
     * other payTypes format fee with priceFormatD4(…, 1). Other payTypes also add originalPrice,
     * but only when it is strictly greater than fee: fee 15 with originalPrice 20 yields a
     * struck-through second price, while 20 and 20 yield none. On-demand orders show only
     * vodPrice.
     */
    private void showPrice() {
        if (!isDemandExpcode) {
            //如果是不是点播订单
            String fee = "";
            String originalFee = "";
            if ("32".equals(mPayResultData.payType)) {
                fee = String.valueOf(mPayResultData.fee);
            } else {
                fee = PriceFormatter.priceFormatD4(mPayResultData.fee, 1);
                if (mPayResultData.fee < mPayResultData.originalPrice) {
                    originalFee = PriceFormatter.priceFormatD4(mPayResultData.originalPrice, 1);
                }
            }
            String left = getString(R.string.p_pay_total_price);
            String right1 = PriceFormatter.getCurrencySymbol(getActivity(), mPayResultData.monetaryUnit) + fee;
            String right2 = "";
            if (!BaseCoreUtil.isEmpty(originalFee)) {
                right2 = PriceFormatter.getCurrencySymbol(getActivity(), mPayResultData.monetaryUnit) + originalFee;
            }

            showTwo(left, right1, right2);
        } else {
            //如果是点播订单
            String left = getString(R.string.p_video_price);
            String right1 = PriceFormatter.getCurrencySymbol(getActivity(), mPayResultData.monetaryUnit) + PriceFormatter.priceFormatD4(mPayResultData.vodPrice, 1);
            showTwo(left, right1, "");
        }
    }

    /**
     * Works like showOne with a second right-hand text: rightText1 is required or no row is added,
     * and a non-empty rightText2 is drawn struck through.
     */
    private void showTwo(String left, String rightText1, String rightText2) {
        RelativeLayout layout;
        layout = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_second_unit, null);
        if (layout != null) {

            TextView rightView1 = (TextView) layout.findViewById(R.id.right_title1);
            if (rightView1 != null && !BaseCoreUtil.isEmpty(rightText1)) {
                rightView1.setText(rightText1);
                rightView1.setVisibility(View.VISIBLE);
            } else {
                return;
            }

            TextView leftText = (TextView) layout.findViewById(R.id.left_title);
            if (leftText != null) {
                if (!BaseCoreUtil.isEmpty(left)) {
                    leftText.setText(left);
                    leftText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.GONE);
                }
            }

            TextView rightView2 = (TextView) layout.findViewById(R.id.right_title2);
            if (rightView2 != null) {
                if (!BaseCoreUtil.isEmpty(rightText2)) {
                    rightView2.setText(rightText2);
                    rightView2.setVisibility(View.VISIBLE);
                    rightView2.getPaint().setAntiAlias(true);//抗锯齿
                    // setFlags replaces every paint flag, so anti-aliasing is included in the same
                    // value rather than kept from the setAntiAlias call above.
                    rightView2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    // INVISIBLE keeps the second price's space in the row.
                    rightView2.setVisibility(View.INVISIBLE);
                }
            }
            if (result_page != null) {
                result_page.addView(layout);
            }
        }
    }

    /**
     * Regular orders join name, amount and unit text with no separators, so name N, amount 3 and
     * unit text U give "N3U". On-demand orders show vodName.
     */
    private void showProduct() {
        if (!isDemandExpcode) {
            //如果是不是点播订单
            //商品名
            String left = getString(R.string.p_pay_product_title);
            //商品描述
            String right = mPayResultData.name + mPayResultData.amount + PriceFormatter.getUnit(getActivity(), mPayResultData.unit);
            showOne(left, right);
        } else {
            //如果是点播订单
            String left = getString(R.string.p_video_name);
            String right = mPayResultData.vodName;
            showOne(left, right);
        }
    }

    /**
     * Adds one row per gift, each with the same label and the gift's toDisplayString text; a null
     * or empty list adds nothing.
     */
    private void showSendProduct() {
        //赠品信息
        List<PayResultData.VipGift> giftList = mPayResultData.gifts;
        if (giftList != null && !giftList.isEmpty()) {
            for (PayResultData.VipGift gift : giftList) {
                String title = getString(R.string.p_pay_send_product_title);
                String desc = gift.toDisplayString(getActivity());
                showOne(title, desc);
            }
        }
    }

    /**
     * Picks deadline or vodDeadline by order kind, and showOne drops the row when the chosen value
     * is empty.
     */
    private void showProductDeadline() {
        String left;
        String right;
        if (!isDemandExpcode) {
            left = getString(R.string.p_pay_product_deadline);
            right = mPayResultData.deadline;
        } else {
            left = getString(R.string.p_video_deadline);
            right = mPayResultData.vodDeadline;
        }
        showOne(left, right);
    }

    /**
     * Works the same as showFirstSell, but for secResultList, with show called with 1 and false.
     */
    private void showSecSell() {

        if (mPayResultData.secResultList != null && mPayResultData.secResultList.size() > 0) {
            for (int i = 0; i < mPayResultData.secResultList.size(); i++) {
                SellProductView sellProductView = new SellProductView(getContext());
                sellProductView.setWXData(mPayResultData.wxhbData);
                sellProductView.setVipType(mPayResultData.vipType);
                sellProductView.show(1, mPayResultData.secResultList.get(i), String.valueOf(i + 1), getActivity(), false);
                if (result_page != null) {
                    result_page.addView(sellProductView);
                }
            }
        }
    }

    private void showTitle() {
        setTopTitle(getString(R.string.pay_vip_deal_success));
    }

    /**
     * Keeps the first 8 characters of the user name and appends the hidden phone in parentheses
     * when one exists. For example, "abcdefghij" with hidden phone H becomes "abcdefgh(H)".
     * Without a user name no row is added.
     */
    private void showUser() {
        String userName = UserInfoTools.getUserName();
        if (!BaseCoreUtil.isEmpty(userName)) {
            //用户信息
            if (userName.length() > 8) {
                userName = userName.substring(0, 8);
            }
            if (!BaseCoreUtil.isEmpty(UserInfoTools.getUserHidePhone())) {
                userName += "(" + UserInfoTools.getUserHidePhone() + ")";
            }
            String left = getString(R.string.p_pay_passport_name);
            String right = userName;
            showOne(left, right);
        }
    }

    /**
     * Adds a section title row; a null location or an empty text adds nothing.
     */
    private void showSellTitle(Location location) {
        if (location == null || BaseCoreUtil.isEmpty(location.text)) return;
        RelativeLayout title;
        title = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_sell_title, null);
        if (title != null) {
            final TextView sellTitleView = (TextView) title.findViewById(R.id.sellTitle);
            sellTitleView.setText(location.text);
            if (!BaseCoreUtil.isEmpty(location.icon)) {
                // The icon loads asynchronously, so the title row is attached first and the icon
                // appears later, or never if the bitmap is null.
                ImageLoader.getBitmapRawData(getContext(), location.icon, true, new AbstractImageLoader.SimpleImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        if (bitmap == null) {
                            return;
                        }
                        Drawable drable = new BitmapDrawable(bitmap);
                        // setCompoundDrawables draws the drawable at its own bounds, so they are
                        // set to a 33 dp square first.
                        drable.setBounds(0, 0, BaseCoreUtil.dip2px(getContext(), 33), BaseCoreUtil.dip2px(getContext(), 33));
                        sellTitleView.setCompoundDrawables(drable, null, null, null);
                    }
                });
            }
            if (result_page != null) {
                result_page.addView(title);
            }
        }
    }
}
