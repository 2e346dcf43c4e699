/*
 * Shows the common cashier's payment result sheet. onViewCreated reads the parcelled result and
 * uri from the arguments and builds the presenter. Each onResume then asks the presenter for
 * ad-space data, schedules the dim layer and fills in the paid and discount amounts.
 * updateAdSpaceView, the contract's view callback, either lists the ads or centres the middle
 * block and closes the page after 2000 ms. Every way of closing (the complete button, the back key
 * or that timer) calls finishWithResult2 with code 610001. Pingbacks go out on each initView, on
 * the complete click and on destroy.
 */
package com.iqiyi.pay.common.fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.common.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.pay.common.constracts.ICommonPayResultContract;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;
import com.iqiyi.pay.common.presenters.CommonPayResultPresenter;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * 通用收银台结果页
 */
public class CommonPayResultFragment extends CommonBaseFragment implements ICommonPayResultContract.IView {
    /**
     * Key under which newInstance parcels the result and onViewCreated reads it back.
     */
    private static final String ARG_RESULT = "arg.common.pay.result";
    private CashierPayResultInternal mCashierPayResult;
    private Uri mUri;

    private ICommonPayResultContract.IPresenter mPresenter;

    private LinearLayout topTransparentLnl;
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;
    /**
     * Delay in milliseconds before updateAdSpaceView closes the page when there are no ads.
     */
    private static final int TIME_2000 = 2000;

    /**
     * Looks the RecyclerView up in the activity's hierarchy rather than the fragment's own view,
     * then gives it a fresh vertical layout manager on every call.
     */
    private void initRecyclerView(PayResultAdSpaceModel adSpaceModel) {
        RecyclerView adSpaceRv = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adSpaceRv.setLayoutManager(layoutManager);

        // The adapter is created once and kept, so repeated updates only push the new model and
        // result into the same adapter.
        if (adSpaceAdapter == null) {
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setAdSpaceModel(adSpaceModel);
        adSpaceAdapter.setCommonCashier(true);
        adSpaceAdapter.setmCashierPayResult(mCashierPayResult);
        adSpaceRv.setAdapter(adSpaceAdapter);
    }

    /**
     * The body runs only while topTransparentLnl is still null, so the dim is scheduled once.
     * After 500 ms it paints the layer semi-transparent black and fades it in over a further 500
     * ms.
     */
    private void initTopTransparentView() {
        if (topTransparentLnl == null) {
            topTransparentLnl = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLnl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires later, so it skips the work when isActivityAlive reports
                    // false rather than touching resources of a gone activity.
                    if (!isActivityAlive()) return;
                    topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation showAnim = new AlphaAnimation(0f, 1f);
                    showAnim.setDuration(500);
                    topTransparentLnl.startAnimation(showAnim);
                }
            }, 500);
        }
    }

    /**
     * The uri string is stored under "uri_data". onViewCreated turns it back into a Uri through
     * PayUriDataUtils.getUriData.
     */
    public static CommonPayResultFragment newInstance(@NonNull CashierPayResultInternal data, String uriData) {
        CommonPayResultFragment fragment = new CommonPayResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESULT, data);
        args.putString("uri_data", uriData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 发送点击兑成功按钮pingback.
     */
    private void sendCompletePingback() {
        // Click pingback (t=20) for the finish seat, tagged with order status, partner and pay
        // type.
        PayPingbackHelper
                .initPingback()
                .add("t", "20")
                .add("rpage", "common_cashier_result")
                .add("rseat", "finish")
                .add("mcnt", mCashierPayResult.getOrder_status())
                .add("bzid", mCashierPayResult.getPartner())
                .add("pay_type", mCashierPayResult.getPay_type())
                .send();
    }

    private void sendPageShowPingback() {
        PayPingbackHelper
                .initPingback()
                .add("t", "22")
                .add("rpage", "common_cashier_result")
                .add("bzid", mCashierPayResult.getPartner())
                .add("mcnt", mCashierPayResult.getOrder_status())
                .add("pay_type", mCashierPayResult.getPay_type())
                .send();
    }

    /**
     * Called from onDestroy; it reports the inherited visibleDuration as rtime under the "_out"
     * page name.
     */
    protected void sendPageOutPingback() {
        PayPingbackHelper
                .initPingback()
                .add("t", "22")
                .add("rpage", "common_cashier_result_out")
                .add("rtime", String.valueOf(visibleDuration))
                .add("bzid", mCashierPayResult.getPartner())
                .add("pay_type", mCashierPayResult.getPay_type())
                .send();
    }

    @Override
    public String getOrderCode() {
        if (mCashierPayResult != null) {
            return mCashierPayResult.getOrder_code();
        }
        // Empty string when no result was parcelled, so callers never get null from here.
        return "";
    }

    public String getPartner() {
        return partner;
    }

    /**
     * Runs on every resume, so the page-show pingback is sent again each time. Each amount view is
     * hidden when its value is empty, and both amounts go through priceFormatD4 with 100.0.
     */
    protected void initView() {
        sendPageShowPingback();
        if (mCashierPayResult != null) {
            TextView payMoneyView = (TextView) findViewById(R.id.p_pay_money_tv);
            if (!BaseCoreUtil.isEmpty(mCashierPayResult.getFee())) {
                payMoneyView.setText(PriceFormatter.priceFormatD4(mCashierPayResult.getFee(), 100.0) + getString(R.string.p_rmb_yuan));
                payMoneyView.setVisibility(View.VISIBLE);
            } else {
                payMoneyView.setVisibility(View.GONE);
            }

            TextView offMoneyView = (TextView) findViewById(R.id.p_off_money_tv);
            String offPrice = mCashierPayResult.getBonus();
            if (!BaseCoreUtil.isEmpty(offPrice)) {
                offMoneyView.setText(Html.fromHtml(getString(R.string.p_pay_off_price,
                        PriceFormatter.priceFormatD4(offPrice, 100.0))));
                offMoneyView.setVisibility(View.VISIBLE);
            } else {
                offMoneyView.setVisibility(View.GONE);
            }
        }
        // setOnClickListener replaces any earlier listener, so repeated resumes do not stack click
        // handlers.
        findViewById(R.id.p_complete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCompletePingback();
                finishWithResult2(mCashierPayResult, 610001);
            }
        });
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation animation;
        if (enter) {
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
        } else {
            // Covers the case where the exit starts before initTopTransparentView ever looked the
            // layer up.
            if (topTransparentLnl == null) {
                topTransparentLnl = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }
            // The dim layer does not stay while the sheet slides
            // out.
            topTransparentLnl.setBackgroundColor(Color.TRANSPARENT);
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1);
        }
        animation.setDuration(500);
        return animation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_pay_result_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy, using the result parcelled in onViewCreated.
        sendPageOutPingback();
    }

    @Override
    public void onResume() {
        // Order per resume: request ad data, schedule the dim layer, then fill the amounts and
        // button.
        super.onResume();
        // mPresenter is built in onViewCreated. When the arguments were missing it stays unset
        // unless setPresenter supplied one.
        mPresenter.getAdSpaceData();
        initTopTransparentView();
        initView();
    }

    @Override
    public void onSupportKeyBack() {
        finishWithResult2(mCashierPayResult, 610001);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the result, uri and presenter are all left unset.
        if (arguments == null) return;
        mCashierPayResult = arguments.getParcelable(ARG_RESULT);
        mUri = PayUriDataUtils.getUriData(arguments);
        mPresenter = new CommonPayResultPresenter(getActivity(), this, mUri);
    }

    @Override
    public void setPresenter(ICommonPayResultContract.IPresenter presenter) {
        // A null presenter is ignored, so this method cannot clear the current one.
        if (presenter != null) {
            this.mPresenter = presenter;
        }
    }

    @Override
    public void updateAdSpaceView(final PayResultAdSpaceModel model) {
        // With no ads, a copy of the middle block's layout params gets CENTER_IN_PARENT so the
        // block sits centred. The page then closes by itself after TIME_2000 ms via a Handler on
        // the current thread's looper.
        if (model == null || model.markets.isEmpty()) {
            RelativeLayout midRl = (RelativeLayout) findViewById(R.id.mid_rel);
            RelativeLayout.LayoutParams newRl = new RelativeLayout.LayoutParams(midRl.getLayoutParams());
            newRl.addRule(RelativeLayout.CENTER_IN_PARENT);
            midRl.setLayoutParams(newRl);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finishWithResult2(mCashierPayResult, 610001);
                }
            }, TIME_2000);
        } else {
            // With ads, the notice area is shown and the list filled, and the page stays open
            // until the user closes it.
            RelativeLayout adRel = (RelativeLayout) findViewById(R.id.notice_Rel);
            adRel.setVisibility(View.VISIBLE);
            initRecyclerView(model);
        }
    }
}
