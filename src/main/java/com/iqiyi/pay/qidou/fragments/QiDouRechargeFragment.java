/*
 * Runs a recharge cashier screen: it lists purchasable amounts in a grid, lets the user pick a
 * payment channel, checks the choice and hands it to PayCenter to pay. The RechargeInfo either
 * arrives in the arguments Bundle or is fetched by QiDouRechargePresenter from the URI; either way
 * it reaches updateRechargeView, which fills the amount grid, channel list, balance, price and
 * tips. The selected product and selected PayType are shared state read by submit, the wallet
 * balance check, the button text and the pingbacks. Pingbacks are sent when the screen is shown, a
 * channel or product is chosen, payment starts, loading fails and the screen stops.
 */
package com.iqiyi.pay.qidou.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.common.adapter.CommonPayTypeAdapter;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.qidou.adapter.QiDouOrderAdapter;
import com.iqiyi.pay.qidou.contracts.IQiDouRechargeContract;
import com.iqiyi.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidou.models.RechargeInfo;
import com.iqiyi.pay.qidou.presenters.QiDouRechargePresenter;
import com.iqiyi.pay.qidouphone.fragments.QiDouTelPayFragment;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class QiDouRechargeFragment extends CommonBaseFragment implements View.OnClickListener, IPayView
        , IQiDouRechargeContract.IView {
    /**
     * Bundle key for a serialized RechargeInfo; when it is present, the screen renders at once
     * without asking the presenter.
     */
    private static final String ARG_RECHARGE_INFO = "arg_recharge_info";
    private RelativeLayout loginLayout = null;
    private RelativeLayout payLayout = null;
    private GridView mQyNoneScorllGridView = null;
    private QiDouRechargePresenter mPresenter;
    private QiDouOrderAdapter mQiDouOrderApdater = null;
    /**
     * Null until the arguments or the presenter supply it; submit does nothing while it stays
     * null.
     */
    protected RechargeInfo rechargeInfo = null;
    private TextView qd_pay_txt = null;
    private TextView qd_count = null;
    /**
     * Written by the channel callback and read back from PayTypesView after each refresh; null
     * means no channel chosen yet.
     */
    protected PayType selectedPayType = null;
    protected View qdPhonePayView;
    private Uri mUri;
    private PayTypesView mPayTypesView;
    /**
     * Current amount choice; it can be reset to null when its amount can't be formatted.
     */
    private QiDouProduct mSelectedQiDouProduct;
    private PayCenter mPayCenter;
    /**
     * Limits already divided by 100 (see getLimitMin/getLimitMax); they feed the adapter and the
     * limit toasts, not the submit range check.
     */
    private int mLimitMin;
    private int mLimitMax;

    private TextView submitBtn = null;

    private LottieAnimationView progressView;

    /**
     * Stores only the URI, so rechargeInfo stays null and onViewCreated falls back to loading
     * through the presenter.
     */
    public static QiDouRechargeFragment newInstance(Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    public static QiDouRechargeFragment newInstance(RechargeInfo rechargeInfo, Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        args.putSerializable(ARG_RECHARGE_INFO, rechargeInfo);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reads the Bundle into fields; limits are derived even when rechargeInfo is null, which gives
     * the defaults 1 and 1000000.
     */
    private void initParas() {
        if (getArguments() != null) {
            rechargeInfo = (RechargeInfo) getArguments().getSerializable(ARG_RECHARGE_INFO);
            mLimitMin = getLimitMin(rechargeInfo);
            mLimitMax = getLimitMax(rechargeInfo);
            mUri = PayUriDataUtils.getUriData(getArguments());
            // Tracking parameters are taken only from "iqiyi"-scheme URIs; otherwise partner,
            // rpage, block and rseat keep whatever the base class holds, and the pingbacks still
            // send them as bzid, s2, s3 and s4.
            if (mUri != null && "iqiyi".equals(mUri.getScheme())) {//iqiyi协议打点信息
                this.partner = mUri.getQueryParameter("partner");
                this.rpage = mUri.getQueryParameter("rpage");
                this.block = mUri.getQueryParameter("block");
                this.rseat = mUri.getQueryParameter("rseat");
            }
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be parsed before initView and the presenter call, because both read mUri,
        // rechargeInfo and the limits.
        initParas();
        initView(view);
        setTopTitle(getString(R.string.p_qd_title));
        if (mPresenter == null) {
            mPresenter = new QiDouRechargePresenter(this);
        }
        if (rechargeInfo != null) {
            updateRechargeView(rechargeInfo);
        } else {
            // With no preloaded data, the fetch is posted 200 ms later on the view rather than run
            // inside onViewCreated; the presenter reports back through updateRechargeView or
            // showReLoadView.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.updateRechargeInfo(mUri);
                }
            }, 200);
        }

        // Created after the first render is scheduled; onResume, onDestroy and doPay all check or
        // use this instance.
        mPayCenter = PayCenter.newInstance(2, mActivity, this);
    }

    private void initView(View view) {
        loginLayout = (RelativeLayout) view.findViewById(R.id.qdloginlayoutview);
        payLayout = (RelativeLayout) view.findViewById(R.id.qdpayview);
        mQyNoneScorllGridView = (GridView) view.findViewById(R.id.qd_orders);
        qd_pay_txt = (TextView) view.findViewById(R.id.price1);
        view.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);
        qd_count = (TextView) view.findViewById(R.id.qd_count);
        qd_count.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.loginBtn)).setOnClickListener(this);
        submitBtn = (TextView) view.findViewById(R.id.txt_submit);
        submitBtn.setOnClickListener(this);
        progressView = (LottieAnimationView) findViewById(R.id.p_progressbar);
        qdPhonePayView = view.findViewById(R.id.qd_phone_pay_tv);
        qdPhonePayView.setOnClickListener(this);
        // The channel list lives in the host activity's layout, not in this fragment's view, so it
        // is looked up on getActivity().
        mPayTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);

        mQiDouOrderApdater = new QiDouOrderAdapter(payActivity);
        mQiDouOrderApdater.setAdapterType("qidou");
        // A grid pick updates the price label, the button text and the product pingback through
        // upDataPayCount.
        mQiDouOrderApdater.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onQiDouOrderSelected(QiDouProduct order) {
                mSelectedQiDouProduct = order;
                upDataPayCount(mSelectedQiDouProduct);
                setButtonText(submitBtn, selectedPayType, R.string.pay_vip_paynow_nor);
            }

            @Override
            public void onOverLimitMax() {
                PayToast.showCustomToast(payActivity, getString(R.string.p_qd_limit_toast, String.valueOf(mLimitMin),
                        String.valueOf(mLimitMax)));
            }
        });
        mQyNoneScorllGridView.setAdapter(mQiDouOrderApdater);

        //支付方式列表
        mPayTypesView.setPayTypeItemAdapter(new CommonPayTypeAdapter());
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public boolean onSelected(PayType payType, int curPosition) {
                setButtonText(submitBtn, payType, R.string.pay_vip_paynow_nor);
                // Assigned before the balance check so that isBalanceEnough tests the newly picked
                // channel, not the previous one.
                selectedPayType = payType;
                sendChoosePaytypePingback(getClickePayType(payType), String.valueOf(curPosition + 1));//打点顺序从1开始
                int amount = getQdAmount();
                // Returns false after the wallet toast when the wallet can't cover the chosen
                // amount, and true otherwise.
                if (!isBalanceEnough(amount)) {
                    return false;//奇豆余额不足
                }
                return true;
            }
        });
    }

    /**
     * Gives -1 when no product is selected or its amount string doesn't parse as an int.
     */
    private int getQdAmount() {
        int amount = -1;
        if (mSelectedQiDouProduct != null) {
            amount = ParseUtil.parseInt(mSelectedQiDouProduct.amount, -1);
        }
        return amount;
    }


    /**
     * Checks run in order: channel and product present, then wallet balance, then range; any
     * failure shows a toast and stops before any pingback or payment.
     */
    private void doSubmit() {
        if (isPayTypeInvalid()) return;

        if (mSelectedQiDouProduct != null) {
            int amount = getQdAmount();
            if (rechargeInfo != null) {
                if (!isBalanceEnough(amount)) return;
                // The range uses the raw limits (defaults 100 to 100000000), while the toast
                // prints the limits divided by 100. For example, with minLimit 500 an amount of
                // 300 is refused and the toast shows 5.
                if (amount < getMinRechargeLimit() || amount > getMaxRechargeLimit() || selectedPayType == null) {
                    PayToast.showCustomToast(
                            getActivity()
                            , getString(R.string.p_qd_inputerror1)
                                    + mLimitMin
                                    + getString(R.string.p_qd_inputerror2)
                                    + mLimitMax
                                    + getString(R.string.p_qd_inputerror3));
                } else {
                    sendClickPayPingback(getClickePayType(selectedPayType));
                    doPay();
                }
            }
        }
    }

    /**
     * Only the "IQIYIWALLET" channel is checked. An unparsable wallet_balance counts as -1, so any
     * amount of 0 or more fails. An amount of -1 from getQdAmount always passes.
     */
    private boolean isBalanceEnough(int amount) {
        if (selectedPayType != null//钱包选中了
                && selectedPayType.payType.equals("IQIYIWALLET")//钱包支付
                && ParseUtil.parseInt(selectedPayType.wallet_balance, -1) < amount//余额不足
                ) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_qd_wallet_insufficient_balance));
            return false;
        }
        return true;
    }

    /**
     * Returns true, after a toast, when either selection is missing; the channel is checked first,
     * so its toast wins when both are absent.
     */
    private boolean isPayTypeInvalid() {
        if (selectedPayType == null) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }

        if (mSelectedQiDouProduct == null) {
            showInputAmountToast();
            return true;
        }
        return false;
    }

    private void sendChooseProductPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "qidou_cashier")
                .add("block", "product_display")
                .send();
    }

    /**
     * Maps a channel to its pingback label by finding the entry in channel_list with the same
     * payType code. Card payments are split into "new_cardpay" when the given PayType has no
     * cardId and "binded_cardpay" otherwise. With no match or an empty list it returns "".
     */
    private String getClickePayType(PayType payType) {
        String cardPayType = "";
        boolean hasRecommend = rechargeInfo != null && rechargeInfo.channel_list != null && rechargeInfo.channel_list.size() > 0;
        if (hasRecommend) {
            for (PayType item : rechargeInfo.channel_list) {
                if (item.payType.equals(payType.payType)) {
                    if ("CARDPAY".equals(item.payType)) {
                        cardPayType = BaseCoreUtil.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                        return cardPayType;
                    }
                    return item.payType;
                }
            }
        }
        return "";
    }

    /**
     * Same labelling as getClickePayType, but it picks the first channel whose recommend is "1"
     * and looks at that item's own cardId; it is used only for the show pingback.
     */
    private String getDefaultPayType() {
        String cardPayType = "";
        boolean hasRecommend = rechargeInfo != null && rechargeInfo.channel_list != null && rechargeInfo.channel_list.size() > 0;
        if (hasRecommend) {
            for (PayType item : rechargeInfo.channel_list) {
                if ("1".equals(item.recommend)) {//1表示recommend
                    if ("CARDPAY".equals(item.payType)) {
                        cardPayType = BaseCoreUtil.isEmpty(item.cardId) ? "new_cardpay" : "binded_cardpay";
                        return cardPayType;
                    }
                    return item.payType;
                }
            }
        }
        return "";
    }

    private void sendClickPayPingback(String payType) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "qidou_cashier")
                .add("block", "go_pay")
                .add("rseat", "go_pay")
                .add("bzid", partner)
                .add("pay_type", payType)
                .add("s2", rpage)
                .add("s3", block)
                .add("s4", rseat)
                .send();
    }

    /**
     * order_number is the 1-based list position passed from the channel callback.
     */
    private void sendChoosePaytypePingback(String paytype, String order_number) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "qidou_cashier")
                .add("block", "pay_type")
                .add("rseat", paytype)
                .add("mcnt", order_number)
                .add("bzid", partner)
                .send();
    }

    /**
     * Sent from onStop with the base class's visibleDuration as rtime.
     */
    private void sendCashierClosePingback() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_out")
                .add("rtime", Long.toString(visibleDuration))
                .send();
    }

    private void sendShowPingback(String pay_type) {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier")
                .add("bzid", partner)
                .add("pay_type", pay_type)
                .add("rtime", Long.toString(visibleDuration))
                .add("s2", rpage)
                .add("s3", block)
                .add("s4", rseat)
                .send();
    }

    private void sendGoTelPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("rpage", "qidou_cashier")
                .add("block", "pay_type")
                .add("rseat", "MOBILEFEE")
                .send();
    }

    /**
     * Sent for three cases in updateRechargeView: dead activity, logged-out user and missing
     * amount data.
     */
    private void sendLoadFailPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_loadfail")
                .add("mcnt", "qidou cashier loads failed")
                .send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayCenter != null) {
            mPayCenter.clear();
        }
    }

    /**
     * Coming back to the screen clears both loading indicators before calling reInvoke on the pay
     * center, presumably to let it resume a payment begun outside the app.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPayCenter != null) {
            dismissLoading();
            hideLoadingAnimation(submitBtn, progressView, selectedPayType);
            mPayCenter.reInvoke();
        }
    }

    /**
     * Any result from a started activity hides the loading dialog; the result itself isn't read
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        sendCashierClosePingback();
    }

    /**
     * The adapter is null if the view was never built, so the call is wrapped in try/catch and a
     * failure is only logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mQiDouOrderApdater.setShowDefaultValue(false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    /**
     * Both layout switches do nothing once the activity is gone, which avoids touching views after
     * it dies.
     */
    protected void showLoginLayout() {
        if (!isActivityAlive()) {
            return;
        }
        this.loginLayout.setVisibility(View.VISIBLE);
        this.payLayout.setVisibility(View.GONE);
        hideLoadDataException();
    }

    protected void showPayLayout() {
        if (!isActivityAlive()) {
            return;
        }
        this.loginLayout.setVisibility(View.GONE);
        this.payLayout.setVisibility(View.VISIBLE);
        hideLoadDataException();
    }

    /**
     * The limits and the initial selection must be set before updateData so the adapter can mark
     * the chosen product when setSelectedOrder runs.
     */
    protected void updateQiDouOrders(ArrayList<QiDouProduct> orders) {
        mQiDouOrderApdater.setLimit(mLimitMin, mLimitMax);
        initSelectedOrder();
        mQiDouOrderApdater.updateData(orders);
        mQiDouOrderApdater.setSelectedOrder(mSelectedQiDouProduct);
    }

    /**
     * An existing selection survives a reload. Otherwise the first product with checked "1" is
     * chosen, or the first list entry when none is checked. For example, products with checked
     * values "0", "1", "1" select the second one.
     */
    private void initSelectedOrder() {
        if (mSelectedQiDouProduct != null) return;

        if (rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
            return;
        }
        for (QiDouProduct item : rechargeInfo.amount_list) {
            if ("1".equals(item.checked)) {
                mSelectedQiDouProduct = item;
                break;
            }
        }
        if (mSelectedQiDouProduct == null) {
            mSelectedQiDouProduct = rechargeInfo.amount_list.get(0);
        }
    }


    /**
     * Needs a non-null rechargeInfo; it is only called from the success branch of
     * updateRechargeView. Only the value 1 shows the phone-payment entry.
     */
    protected void updateMobileRechargeView() {
        qdPhonePayView.setVisibility(rechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
    }

    protected void showInputAmountToast() {
        PayToast.showCustomToast(getActivity(), getString(R.string.pay_vip_input_amount));
    }

    /**
     * Returns the raw maxLimit, not divided, and falls back to 100000000 when the limit is missing
     * or not positive.
     */
    protected int getMaxRechargeLimit() {
        if (rechargeInfo != null && rechargeInfo.rechargeLimit != null) {
            if (rechargeInfo.rechargeLimit.maxLimit <= 0) {//后台未返回有效上限时使用默认值
                return 100000000;
            } else {
                return rechargeInfo.rechargeLimit.maxLimit;
            }

        } else {
            return 100000000;
        }

    }

    /**
     * Raw minLimit with a fallback of 100; compare getLimitMin, which divides the same value by
     * 100.
     */
    protected int getMinRechargeLimit() {
        if (rechargeInfo != null && rechargeInfo.rechargeLimit != null) {
            if (rechargeInfo.rechargeLimit.minLimit <= 0) {//后台未返回有效下限时使用默认值
                return 100;
            } else {
                return rechargeInfo.rechargeLimit.minLimit;
            }

        } else {
            return 100;
        }
    }

    /**
     * 获取充值最高限额
     */
    public int getLimitMax(RechargeInfo rechargeInfo) {
        if (rechargeInfo != null && rechargeInfo.rechargeLimit != null) {
            int limit_max_qd = (int) (rechargeInfo.rechargeLimit.maxLimit / 100);
            if (limit_max_qd <= 0) {
                return 1000000;
            }
            return limit_max_qd;
        } else {
            return 1000000;
        }
    }

    /**
     * 获取最低充值限额
     */
    public int getLimitMin(RechargeInfo rechargeInfo) {
        if (rechargeInfo != null && rechargeInfo.rechargeLimit != null) {
            int limit_min_qd = (int) (rechargeInfo.rechargeLimit.minLimit / 100);
            if (limit_min_qd <= 0) {
                return 1;
            }
            return limit_min_qd;
        } else {
            return 1;
        }
    }

    @Override
    public void updateRechargeView(RechargeInfo rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
        // The limits are refreshed before the activity check, so even a failed load leaves them
        // matching the new info.
        mLimitMax = getLimitMax(rechargeInfo);
        mLimitMin = getLimitMin(rechargeInfo);
        if (!isActivityAlive()) {//activity已挂
            sendLoadFailPingback();
            return;
        }
        // Login is checked before data validity, so a logged-out user sees the login layout even
        // when the data is valid.
        if (!UserInfoTools.getUserIsLogin()) {
            sendLoadFailPingback();
            showLoginLayout();
        } else if (rechargeInfo == null
                || rechargeInfo.amount_list == null
                || rechargeInfo.amount_list.isEmpty()
                ) {//数据异常
            sendLoadFailPingback();
            showReLoadView();
        } else {//奇豆充值数据获取成功
            // Order matters: the orders come first so mSelectedQiDouProduct exists, then the
            // channels fill selectedPayType; only then can upDataPayCount and the show pingback
            // use both.
            showPayLayout();
            updateQiDouOrders(rechargeInfo.amount_list);
            updateQDPayMethodsView(rechargeInfo, true);
            qd_count.setText(rechargeInfo.rest_balance);
            upDataPayCount(mSelectedQiDouProduct);
            updateTipsView(rechargeInfo);
            updateMobileRechargeView();
            sendShowPingback(getDefaultPayType());  //显示上报
        }
    }

    /**
     * Each call builds a fresh title row and inserts it at index 0 after update. The previous
     * channel is kept by passing its payType code, and selectedPayType is then taken from what the
     * view actually selected.
     */
    private void updateQDPayMethodsView(RechargeInfo rechargeInfo, boolean hasAmout) {
        RelativeLayout rl_tit = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_title_commonpay, null);
        ((TextView) rl_tit.findViewById(R.id.txt_p1)).setText(getString(R.string.pay_vip_selectpm));
        if (!BaseCoreUtil.isEmpty(rechargeInfo.banner)) {
            ((TextView) rl_tit.findViewById(R.id.txt_p2)).setText(rechargeInfo.banner);
            rl_tit.findViewById(R.id.txt_p2).setVisibility(View.VISIBLE);
        } else {
            rl_tit.findViewById(R.id.txt_p2).setVisibility(View.GONE);
        }
        mPayTypesView.update(rechargeInfo.channel_list, selectedPayType != null ? selectedPayType.payType : null);
        mPayTypesView.addView(rl_tit, 0);

        selectedPayType = mPayTypesView.getSelectedPayType();
    }

    protected String formatQiDouAmount(String count) {
        return QiDouFormatter.qdFormat(count);
    }

    /**
     * Rebuilds the tips container from scratch; empty strings are skipped, and a null description
     * list hides the container.
     */
    private void updateTipsView(RechargeInfo rechargeInfo) {
        LinearLayout tws = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);
        tws.removeAllViews();
        if (rechargeInfo != null && rechargeInfo.product_description != null) {
            tws.setVisibility(View.VISIBLE);
            for (String str : rechargeInfo.product_description) {
                if (!BaseCoreUtil.isEmpty(str)) {
                    TextView tw = (TextView) View.inflate(getActivity(), R.layout.p_qd_pay_tip_item, null);
                    tw.setText(str);
                    tws.addView(tw);
                }
            }
        } else {
            tws.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(IQiDouRechargeContract.IPresenter presenter) {

    }

    /**
     * Card payments get the secure-style loading message. Other channels show the default dialog
     * only when the button animation isn't running, so the two don't stack.
     */
    @Override
    public void showLoading() {
        if (selectedPayType != null) {
            if ("CARDPAY".equals(selectedPayType.payType)) {
                showSafeLoading(getString(R.string.p_pay_protecting));
            } else {
                if (!isAnimating) {
                    showDefaultLoading(getString(R.string.pay_verifying_other));
                }
            }
        } else {
            showDefaultLoading();
        }
    }

    @Override
    public void showLoading(int callPrecedeId) {
        showLoading();
    }

    /**
     * The retry click does nothing when there is no network or no URI; otherwise it reloads
     * through the presenter and hides the error view.
     */
    @Override
    public void showReLoadView() {
        showLoadDataException(R.id.tk_empty_layout, new View.OnClickListener() {//数据回来异常
            @Override
            public void onClick(View view) {
                if (BaseCoreUtil.isNetAvailable(getActivity())) {
                    if (mUri != null) {
                        mPresenter.updateRechargeInfo(mUri);
                        hideLoadDataException();
                    }
                }
            }
        });
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }

    /**
     * Clicks that arrive while the activity is finishing are dropped.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (v.getId() == R.id.loginBtn) {
            if (getActivity() != null) {
                UserLoginTools.toLogin(getActivity());
            }
        } else if (v.getId() == R.id.txt_submit) {
            doSubmit();
        } else if (v.getId() == R.id.qd_phone_pay_tv) {
            toQiDouPhonePayFragment();
            sendGoTelPingback();
        }
    }

    private void toQiDouPhonePayFragment() {
        replaceContainerFragmemt(QiDouTelPayFragment.newInstance(mUri), true, false);
    }

    /**
     * An empty amount string leaves the price label unchanged but keeps the product. A product
     * whose amount formats to empty, or a null product, clears the selection and shows a grey 0.
     * The button text and product pingback are updated in every case.
     */
    private void upDataPayCount(QiDouProduct qiDouProduct) {
        if (qiDouProduct != null) {
            mSelectedQiDouProduct = qiDouProduct;
            if (!BaseCoreUtil.isEmpty(qiDouProduct.amount)) {
                //计算当前充值的金额
                String c = formatQiDouAmount(qiDouProduct.amount);
                if (!BaseCoreUtil.isEmpty(c)) {
                    qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                    updatePriceText(qd_pay_txt, c);
                } else {
                    mSelectedQiDouProduct = null;
                    qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
                    updatePriceText(qd_pay_txt, "0");
                }
            }
        } else {
            mSelectedQiDouProduct = null;
            qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
            updatePriceText(qd_pay_txt, "0");
        }

        setButtonText(submitBtn, selectedPayType, R.string.pay_vip_paynow_nor);
        sendChooseProductPingback();
    }

    /**
     * 支付上部分的金额字体显示处理
     */
    private void updatePriceText(TextView t_pay_money, String money) {
        // The unit string is appended, and only the last character of the result gets the 12dp
        // size and colour; e.g. "30" plus a one-character unit styles just that unit character.
        money += getString(R.string.p_qd_unit_yuan);
        char[] csmoney = money.toCharArray();
        Spannable charSequence = new SpannableString(money);
        charSequence.setSpan(new AbsoluteSizeSpan(BaseCoreUtil.dip2px(getContext(), 12)), csmoney.length - 1, csmoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        charSequence.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333)), csmoney.length - 1, csmoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t_pay_money.setText(charSequence);
    }


    /**
     * 奇豆支付
     */
    private void doPay() {
        // createCashierInfoParams comes from the base class; a null result means nothing visible
        // happens and no payment starts. doSubmit has already ensured both selections are
        // non-null.
        CashierInfoParams cashierInfoParams = createCashierInfoParams(mSelectedQiDouProduct.amount);
        if (cashierInfoParams != null) {
            showLoadingAnimation(submitBtn, progressView, selectedPayType);
            cashierInfoParams.pay_type = selectedPayType.payType;
            cashierInfoParams.cardId = selectedPayType.cardId;
            if (rechargeInfo != null && rechargeInfo.mWalletInfo != null) {
                cashierInfoParams.isFingerprintOpen = rechargeInfo.mWalletInfo.isFingerprintOpen;
            }
            // Registers this instance as the current pay center before paying, so later lookups
            // through PayCenter resolve to it.
            PayCenter.setCurPayCenter(mPayCenter);
            mPayCenter.doPay(selectedPayType.payType, cashierInfoParams, new IPay.IPayCallback() {
                @Override
                public void onSuccess(Object pay, Object o) {
                    hideLoadingAnimation(submitBtn, progressView, selectedPayType);
                    dismissLoading();
                    handlePayResult(o);
                }

                @Override
                public void onActionError(Object pay, PayErrorInfo error) {
                    hideLoadingAnimation(submitBtn, progressView, selectedPayType);
                    dismissLoading();
                    // Both loaders are hidden before this check, so they still clear when the
                    // activity is finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (error != null) {
                        String errorCode = error.getErrorCode();
                        // When showErrorToast reports it has handled the code, nothing more is
                        // shown; otherwise the server message is shown, or a generic error when it
                        // is empty.
                        if (!PaySendErrorCodeUtil.showErrorToast(getActivity(), errorCode)) {//大错误则不走下面的逻辑
                            PayToast.showCustomToast(getActivity(), BaseCoreUtil.isEmpty(error.getErrorMsg()) ?
                                    getString(R.string.p_pay_error) : error.getErrorMsg());
                        }
                    }
                }
            });
        }
    }
}
