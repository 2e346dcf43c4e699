/*
 * Shows a payment cashier screen: it lists payment types, shows the price and any discount or gift
 * for the chosen type, counts down an order expiry, and starts payment through a pay center.
 * onViewCreated reads the arguments, binds views and builds the presenter and pay center. It then
 * fills the screen from a cashier info passed in the arguments, or asks the presenter to load one,
 * which calls back updateCashierView or onGetCashierInfoError. Selecting a type updates the shared
 * curPayType, price and gift text. Timeout, cancel and load failure each end the screen through
 * setReturnData with a result code and mErrorPaySubState.
 */
package com.iqiyi.pay.common.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.common.adapter.CommonPayTypeAdapter;
import com.iqiyi.pay.common.constracts.ICommonPayContract;
import com.iqiyi.pay.common.models.CashierInfo;
import com.iqiyi.pay.common.presenters.CommonPayPresenter;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class CommonPayFragment extends CommonBaseFragment implements View.OnClickListener, IPayView, ICommonPayContract.IView {

    // the ARGS
    private static final String ARG_CASHIER_INFO = "arg_cashier_info";

    /**
     * Built from the fragment arguments in initData and handed to the presenter; null when the
     * arguments carry no URI, in which case the partner and tracking fields keep their inherited
     * values.
     */
    private Uri mUri;

    // PRIVATE MEMBERS
    private ICommonPayContract.IPresenter mPresenter;

    private PayCenter mPayCenter;

    /**
     * Price after any discount of the selected type, set by updatePayPrice and rendered by
     * updatePriceText.
     */
    private long mPayPrice;
    private CountDownTimer mCountDownTimer;
    /**
     * Set once the countdown ends and never cleared, so after a timeout the back key shows the
     * timeout dialog instead of the cancel dialog.
     */
    private boolean mIsStateTimeOut;
    private PayDialog mDialog;
    private CashierInfo mCashierInfo;
    /**
     * Currently selected payment type; null until the pay types view reports a selection, which
     * makes doPay show a toast instead of paying.
     */
    private PayType curPayType = null;
    private TextView submitBtn = null;//交易按钮
    private TextView mSubjectText;
    private TextView mPriceText;

    private RelativeLayout page_linear_p0 = null;
    private RelativeLayout page_linear_p1 = null;//订单信息布局
    private LinearLayout topTransparentLnl;
    private PayTypesView mPayTypesView = null;
    private LottieAnimationView progressView;
    private TextView mTimerTextView = null;

    private String cashierType = "";
    /**
     * Sub-state sent with every result code; checkError can raise it to 1 and nothing shown resets
     * it to 0.
     */
    private int mErrorPaySubState = 0;

    // METHODS
    private void initView() {
        // Views are looked up on the host activity, not on this fragment's own view, so the
        // activity layout must contain these ids.
        page_linear_p0 = (RelativeLayout) getActivity().findViewById(R.id.page_linear_p0);
        //收银台默认支付选择界面
        mPayTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        mPayTypesView.setPayTypeItemAdapter(new CommonPayTypeAdapter());
        submitBtn = (TextView) getActivity().findViewById(R.id.txt_submit);
        progressView = (LottieAnimationView) findViewById(R.id.p_progressbar);
        page_linear_p1 = (RelativeLayout) getActivity().findViewById(R.id.page_linear_p1);
        
        mSubjectText = (TextView) page_linear_p1.findViewById(R.id.left_txt);
        TextView rightText = (TextView) page_linear_p1.findViewById(R.id.right_txt);
        mPriceText = (TextView) getActivity().findViewById(R.id.price1);
        // The right-hand text of the order row is always hidden on this screen.
        rightText.setVisibility(View.GONE);
        View backBtn = getActivity().findViewById(R.id.float_title_close_btn);

        if (null != submitBtn) {
            submitBtn.setOnClickListener(this);
            // Submit stays disabled until updateCashierView has valid pay types; a timeout
            // disables it again.
            submitBtn.setClickable(false);
        }
        if (null != backBtn) {
            backBtn.setOnClickListener(this);
        }
        
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback(){
            // Runs on each selection, so price, button text, gift line and tracking always follow
            // the chosen type; the position is sent 1-based, e.g. the first item is reported as
            // "1".
            public boolean onSelected(PayType payType, int position) {
                setButtonText(submitBtn, payType, R.string.p_submit_pay);
                curPayType = payType;
                updatePayPrice(payType);
                updateGiftMsg(payType);
                sendChoosePaytypePingback(getPayType(), String.valueOf(position + 1));
                return true;
            }
        });
        mPayTypesView.setOnFoldViewClickCallback(new PayTypesView.IOnFoldViewClickCallback(){
            public void onFoldClick(boolean foldMode) {
                sendFoldPingback();
            }
        });
    }

    /**
     * A null no_expire_time still counts as having an expiry; only the exact value "1" turns the
     * countdown off.
     */
    private boolean hasExpireTime() {
        return mCashierInfo != null && !"1".equals(mCashierInfo.no_expire_time);
    }

    /**
     * Any running timer is cancelled first so that repeated calls never leave two countdowns
     * updating the same text.
     */
    private void startTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        // expire_time is in seconds and is turned into milliseconds with a one-second tick; e.g.
        // 900 gives a 900000 ms countdown whose ticks show the remaining time.
        mCountDownTimer = new CountDownTimer(mCashierInfo.expire_time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                String str = TimeUtil.toTimeStyle(payActivity, l);
                String msg = "";
                // If the time formatter returns an empty string, msg stays empty and
                // updateTimerInfo hides the timer panel for that tick.
                if (!BaseCoreUtil.isEmpty(str)) {
                    msg = payActivity.getString(R.string.p_pc_time_show, str);
                }
                updateTimerInfo(msg);
            }

            @Override
            public void onFinish() {
                onCountTimerFinish();
            }
        };
        mCountDownTimer.start();
    }

    private void stopTimer() {
        try {
            if (null != mCountDownTimer) {
                mCountDownTimer.cancel();
                // Nulled so a later startTimer does not cancel an already finished timer.
                mCountDownTimer = null;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    private void onCountTimerFinish() {
        mIsStateTimeOut = true;
        String showMsg = payActivity.getString(R.string.p_pc_ordertimeout);
        updateTimerInfo(showMsg);
        // The submit button shows the timeout text and is disabled, so no payment can start after
        // expiry.
        submitBtn.setText(payActivity.getString(R.string.p_pc_ordertimeout));
        submitBtn.setClickable(false);
        // Stops the timer here as well because timeStart also reaches this method directly,
        // without a timer having finished.
        stopTimer();
        showTimeoutDialog();
    }
    
    private void setTimerViewGone() {
        updateTimerInfo("");
    }

    /**
     * With no arguments nothing is read and the presenter is later created with a null URI.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) return;

        mCashierInfo = (CashierInfo) bundle.getSerializable(ARG_CASHIER_INFO);

        mUri = PayUriDataUtils.getUriData(bundle);
        if (mUri != null) {
            // Each query value may be null; cashierType is then compared with equals on a constant
            // string, so a null simply selects the default tracking names.
            partner = mUri.getQueryParameter("partner");

            rpage = mUri.getQueryParameter("rpage");
            block = mUri.getQueryParameter("block");
            rseat = mUri.getQueryParameter("rseat");

            platform = mUri.getQueryParameter("platform");

            cashierType = mUri.getQueryParameter("cashierType");
        }
    }

    /**
     * Finds the timer text lazily on first use; a non-empty message shows the top panel with that
     * text, while an empty one hides the whole panel.
     */
    public void updateTimerInfo(String msg) {

        if (null == mTimerTextView) {
            page_linear_p0 = (RelativeLayout) getActivity().findViewById(R.id.page_linear_p0);
            if (null != page_linear_p0) {
                mTimerTextView = (TextView) page_linear_p0.findViewById(R.id.txt_p1);
            }
        }

        if (null != page_linear_p0) {
            if (!BaseCoreUtil.isEmpty(msg) && null != mTimerTextView) {
                mTimerTextView.setText(msg);
                page_linear_p0.setVisibility(View.VISIBLE);
            } else {
                page_linear_p0.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses any open dialog first so only one cashier dialog is shown; both the OK button and
     * the back key close the screen with the timeout result.
     */
    public void showTimeoutDialog() {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(getActivity(), null);
        mDialog.setTitleText(getString(R.string.p_pc_dialog_timeout_content))
                .setPositiveBtnText(getString(R.string.p_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // order timed out
                        setReturnData(null, 640004, mErrorPaySubState);
                    }
                });

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        DbLog.i("PayDialog", e.getMessage());
                    }
                    setReturnData(null, 640004, mErrorPaySubState);
                    // Returning true consumes the back key so the dialog handles it instead of the
                    // activity.
                    return true;
                }
                return false;
            }
        });
        mDialog.show();
    }

    /**
     * Pays with the selected type: shows the loading animation, fills request params with the
     * type, card id and fingerprint flag, then lets the pay center run the flow and report through
     * the callback.
     */
    private void doPay() {
        if (curPayType == null) {
            PayToast.showCustomToast(payActivity, payActivity.getString(R.string.p_select_paymethod));
            return;
        }else{
        	showLoadingAnimation(submitBtn, progressView, curPayType);
        }
        // createCashierInfoParams is inherited; when it returns null no payment is started.
        CashierInfoParams params = createCashierInfoParams("");
        if(params != null){
            params.pay_type = curPayType.payType;
            params.cardId = curPayType.cardId;
            if (mCashierInfo != null && mCashierInfo.mWalletInfo != null) {
                params.isFingerprintOpen = mCashierInfo.mWalletInfo.isFingerprintOpen;
            }
            // Registers this fragment's pay center as the current one before paying, since the
            // flow may look it up globally.
            PayCenter.setCurPayCenter(mPayCenter);
            mPayCenter.doPay(curPayType.payType, params, new IPay.IPayCallback(){
                @Override
                public void onActionError(Object obj, PayErrorInfo payErrorInfo) {
                    hideLoadingAnimation(submitBtn, progressView, curPayType);
                    dismissLoading();
                    if (getActivity() != null && payErrorInfo != null) {
                        String errorCode = payErrorInfo.getErrorCode();
                        // If the error code already produced its own toast, nothing more is shown;
                        // otherwise the server message is used, or a generic error text when the
                        // message is empty.
                        if (!PaySendErrorCodeUtil.showErrorToast(getActivity(), errorCode)) {
                            String msg;
                            if(BaseCoreUtil.isEmpty(payErrorInfo.getErrorMsg())){
                                msg = getActivity().getString(R.string.p_pay_error);
                            }else{
                                // Only errors that carry a message can update the sub-state.
                                checkError(payErrorInfo);
                                msg = payErrorInfo.getErrorMsg();
                            }
                            PayToast.showCustomToast(getActivity(), msg);
                        }
                    }
                }


                @Override
                public void onSuccess(Object obj, Object result) {
                    hideLoadingAnimation(submitBtn, progressView, curPayType);
                    dismissLoading();
                    // Success handling is delegated to the inherited handlePayResult.
                    handlePayResult(result);
                }
            });

        }
    }

    /**
     * Marks sub-state 1 only when no third-party invoke error is attached and the failure is at
     * pay step 4; other errors leave the state as it was.
     */
    private void checkError(@NonNull PayErrorInfo payErrorInfo) {
        if (payErrorInfo.thirdInvokeErrorInfo == null && payErrorInfo.getPayStep() == 4) {
            mErrorPaySubState = 1;
        }
    }

    private void updatePriceText() {
        // Formats the price and appends the unit string, then styles just the last character at
        // 12dp and a fixed color; if the unit is longer than one character, only its final
        // character gets the style.
        String priceStr = PriceFormatter.priceFormatDouble(mPayPrice);
        priceStr += getString(R.string.p_qd_unit_yuan);

        char[] charSequence = priceStr.toCharArray();

        Spannable spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(BaseCoreUtil.dip2px(getContext(), 12));
        spannableString.setSpan(absoluteSizeSpan, charSequence.length - 1, charSequence.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333));
        spannableString.setSpan(foregroundColorSpan, charSequence.length - 1, charSequence.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceText.setText(spannableString);
    }

    // PUBLIC METHODS
    @Override
    public void updateCashierView(CashierInfo cashierInfo) {
        // Stored before the checks, so even a rejected cashier info replaces the previous one.
        mCashierInfo = cashierInfo;
        if (!isActivityAlive()) {
            sendLoadFailPingback();
            return;
        }
        // Without any pay type the screen cannot work: it shows an error toast, finishes the
        // activity and sends the load-fail event.
        if (mCashierInfo == null || mCashierInfo.payTypes == null || mCashierInfo.payTypes.isEmpty()) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();

            sendLoadFailPingback();
            return;
        }
        mSubjectText.setText(cashierInfo.subject);

        // Passes the previous selection's pay type so the view can keep the same choice when the
        // data is refreshed.
        mPayTypesView.update(mCashierInfo.payTypes, curPayType == null ? null : curPayType.payType);

        curPayType = mPayTypesView.getSelectedPayType();

        updatePayPrice(curPayType);

        updateGiftMsg(curPayType);

        // Enables submit only after price, gift and timer are set up.
        timeStart();
        submitBtn.setClickable(true);
        sendShowPingback(getPayType());
        initTopTransparentView();
    }

    /**
     * With no expiry the timer panel is hidden; an expiry of zero or less times the order out at
     * once instead of starting a countdown.
     */
    public void timeStart() {
        if (hasExpireTime()) {
            if (mCashierInfo.expire_time > 0) {
                startTimer();
            } else {
                onCountTimerFinish();
            }
        } else {
            setTimerViewGone();
        }
    }

    @Override
    public void onGetCashierInfoError(String msg) {
        if (getContext() != null) {
            if (BaseCoreUtil.isEmpty(msg)) {
                PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_getdata_error));
            } else {
                PayToast.showCustomToast(getContext(), msg);
            }
        }
        // cashier info could not be loaded
        setReturnData(null, 650005, mErrorPaySubState);
    }

    /**
     * The discount is subtracted only when hasOff is set; e.g. fee 3000 with offPrice 500 gives
     * 2500, while with hasOff false the price is 3000.
     */
    public void updatePayPrice(@NonNull PayType payType) {
        mPayPrice = payType.hasOff ? mCashierInfo.fee - payType.offPrice : mCashierInfo.fee;//专享价
        updatePriceText();
        setButtonText(submitBtn, payType, R.string.p_submit_pay);
    }

    /**
     * A discount takes priority over a gift; a type with hasOff but a zero offPrice falls through
     * to the gift branch. A null type leaves both views as they were.
     */
    public void updateGiftMsg(PayType payType) {
        View devView = getActivity().findViewById(R.id.devmsg);
        TextView devText = (TextView) getActivity().findViewById(R.id.price2);
        if (payType != null) {
            if (payType.hasOff && payType.offPrice > 0) {
                devView.setVisibility(View.VISIBLE);
                devText.setVisibility(View.VISIBLE);
                String offPrice = PriceFormatter.priceFormatDouble(payType.offPrice);
                devText.setText(getString(R.string.p_vip_paysubmit_privilege) + offPrice + getString(R.string.p_rmb_yuan));
            } else {
                devView.setVisibility(View.GONE);
                devText.setVisibility(View.GONE);
                if (payType.hasGift && !BaseCoreUtil.isEmpty(payType.giftMsg)) {
                    devView.setVisibility(View.VISIBLE);
                    devText.setVisibility(View.VISIBLE);
                    devText.setText(payType.giftMsg);
                } else {
                    devView.setVisibility(View.GONE);
                    devText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns an empty string when no exit tip is set, so the cancel dialog then shows only its
     * title.
     */
    public String getExitTip() {
        if (mCashierInfo != null && !BaseCoreUtil.isEmpty(mCashierInfo.exit_tip)) {
            return mCashierInfo.exit_tip;
        }
        return "";
    }

    /**
     * Confirming cancels the order and closes with the cancel result; the negative button only
     * dismisses the dialog and leaves the user on the cashier.
     */
    public void showCancelPayDialog() {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(getActivity(), null);
        mDialog.setTitleText(getString(R.string.p_pc_dialog_content_cancel));
        String tip = getExitTip();
        if (!BaseCoreUtil.isEmpty(tip)) {
            mDialog.setMessageText(tip);
        }
        mDialog.setPositiveBtnText(getString(R.string.p_pc_dialog_cancel_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // user cancelled
                setReturnData(null, 630003, mErrorPaySubState);
            }
        });
        mDialog.setNegativeBtnText(getString(R.string.p_pc_dialog_cancel_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Dismisses the previous dialog but keeps the reference; the next dialog replaces it in
     * mDialog.
     */
    public void releaseDialogBuilder() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    
    /**
     * Tracking name for the selected type: card payment is split into new or bound card by whether
     * cardId is empty, and with no selection an empty string is returned.
     */
    private String getPayType() {
        if (curPayType != null) {
            if ("CARDPAY".equals(curPayType.payType)) {
                return BaseCoreUtil.isEmpty(curPayType.cardId) ? "new_cardpay" : "binded_cardpay";
            }
            return curPayType.payType;
        }
        return "";
    }

    /**
     * Click event for the submit button; it is sent even when no type is selected, in which case
     * pay_type is empty.
     */
    private void sendClickPayPingback(String paytype){
        PayPingback pb = PayPingbackHelper.initPingback()
                .add("t", "20")//pingback的类型
                .add("rpage", getRpage())//埋点位置标示
                .add("block", "go_pay")//具体版块
                .add("rseat", getRseat())//具体点击事件
                .add("bzid", partner)//业务前缀
                .add("pay_type", paytype);//选择支付类型
        pb.add("s2", rpage)//保存上个链接的URL请求参数：type，position
                .add("s3", block)//保存上个链接的URL请求参数：block
                .add("s4", rseat);//保存上个链接的URL请求参数:figure

        pb.send();
    }

    /**
     * Tracking event for a pay type selection; mCnt carries the 1-based list position.
     */
    private void sendChoosePaytypePingback(String paytype, String mCnt){
        PayPingback pb = PayPingbackHelper.initPingback()
                .add("t", "20")//pingback的类型
                .add("rpage", getRpage())//埋点位置标示
                .add("block", "pay_type")
                .add("rseat", paytype) //具体支付类型
                .add("bzid", partner) //业务前缀
                .add("mcnt", mCnt);

        pb.send();
    }

    private void sendCashierClosePingback(){
        PayPingback pb = PayPingbackHelper.initPingback()
                .add("t", "22")//pingback的类型
                .add("rpage", "common_cashier_out");//频道标示;

        pb.send();
    }

    /**
     * Display event sent when cashier data is shown; rtime carries the inherited visibleDuration.
     */
    private void sendShowPingback(String paytype){
        PayPingback pb = PayPingbackHelper.initPingback()
                .add("t", "22")//pingback的类型
                .add("rpage", getRpage())//频道标示
                .add("bzid", partner)
                .add("pay_type", paytype)
                .add("rtime", Long.toString(visibleDuration))
                .add("s2", rpage)//保存上个链接的URL请求参数：type，position
                .add("s3", block)//保存上个链接的URL请求参数：block
                .add("s4", rseat);//保存上个链接的URL请求参数:figure

        pb.send();
    }

    private void sendFoldPingback(){
        PayPingback pb = PayPingbackHelper.initPingback()
                .add("t", "20")//pingback的类型
                .add("rpage", getRpage())//埋点位置标示
                .add("block", "pay_type")
                .add("rseat", "more_type")
                .add("bzid", partner); //业务前缀

        pb.send();
    }
    
    /**
     * Sent when the cashier could not be shown, either because the activity was gone or because
     * there were no pay types.
     */
    private void sendLoadFailPingback(){
        PayPingback pb = PayPingbackHelper.initPingback()
                .add("t", "22")//pingback的类型
                .add("rpage", "common_cashier_loadfail")//频道标示
                .add("mcnt","common cashier loads failed");
        pb.send();
    }

    /**
     * Withholding cashiers use their own page and seat names; any other or missing cashierType
     * uses the common names.
     */
    private String getRpage() {
        if ("withholding".equals(cashierType)) {
            return "common_cashier_dut";
        }
        return "common_cashier";
    }

    private String getRseat() {
        if ("withholding".equals(cashierType)) {
            return "go_pay_dut";
        }
        return "go_pay";
    }

    // overrides of fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_trans_maincontainer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initView and the presenter, because the presenter takes mUri
        // and the first screen update needs mCashierInfo.
        initData();
        initView();
        mPresenter = new CommonPayPresenter(this, mUri);
        
        mPayCenter = PayCenter.newInstance(2, payActivity, this);
        // A cashier info passed through newInstance fills the screen at once; otherwise the
        // presenter loads it.
        if (mCashierInfo != null) {
            updateCashierView(mCashierInfo);
        } else {
            mPresenter.updateCashierInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading state left from a payment flow each time the screen returns, then
        // hands control back to the pay center.
        dismissLoading();
        hideLoadingAnimation(submitBtn, progressView, curPayType);
        mPayCenter.reInvoke();
    }

    @Override
    public void onDestroy() {
        // The pay center is cleared and dropped before super, and the timer is stopped so it
        // cannot tick into a destroyed view.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sent on every stop, not only when the cashier is closed for good.
        sendCashierClosePingback();
    }

    @Override
    public void onSupportKeyBack() {
        doPayBackKey();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void close() {
        // Closes the whole host activity, not just this fragment.
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    @Override
    public Activity getmActivity() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        // Payment starts before the click event is sent, so the event uses the type that was used
        // for the payment.
        if (v.getId() == R.id.txt_submit) {
            doPay();
            sendClickPayPingback(getPayType());
            return;
        }
        
        if(v.getId() == R.id.float_title_close_btn){
        	 doPayBackKey(); 
        }
    }

    /**
     * The delay is ignored; loading is shown at once.
     */
    @Override
    public void showLoading(int delay) {
        showLoading();
    }

    @Override
    public void showLoading() {
        // Card payments show the protected-payment loading; other types show the default loading
        // with a verifying text unless an animation is already running, and with no selection a
        // plain default loading is shown.
        if (curPayType != null) {
            if ("CARDPAY".equals(curPayType.payType)) {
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
    public void setPresenter(ICommonPayContract.IPresenter presenter) { }

    /**
     * With pay types loaded, back asks to confirm the cancel, or shows the timeout dialog once the
     * order has expired; with none loaded, it closes with the cancel result at once.
     */
    public void doPayBackKey() {
        if (mCashierInfo != null && mCashierInfo.payTypes != null && mCashierInfo.payTypes.size() > 0) {
            if (!mIsStateTimeOut) {
                showCancelPayDialog();
            } else {
                submitBtn.setClickable(false);
                showTimeoutDialog();
            }
        } else {
            setReturnData(null, 630003, mErrorPaySubState);
        }
    }

    /**
     * Runs once per fragment because the layout field is set on first call; after 500 ms it dims
     * the top area and fades it in over 500 ms, but only if the activity is still alive.
     */
    private void initTopTransparentView() {
        if (topTransparentLnl == null) {
            topTransparentLnl = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLnl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isActivityAlive()) {
                        topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                        aa.setDuration(500);
                        topTransparentLnl.startAnimation(aa);
                    }
                }
            }, 500);
        }
    }

    /**
     * The URI is stored as a string, so mUri must not be null; without cashier info the presenter
     * loads the data in onViewCreated.
     */
    public static CommonPayFragment newInstance(Uri mUri) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("uri_data", mUri.toString());
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Also stores the cashier info so onViewCreated can skip loading it.
     */
    public static CommonPayFragment newInstance(Uri mUri, CashierInfo cashierInfo) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("uri_data", mUri.toString());
        mBundle.putSerializable(ARG_CASHIER_INFO, cashierInfo);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        TranslateAnimation mAnimation;
        if (enter) {
            mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        } else {
            if(topTransparentLnl == null) {
                topTransparentLnl = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }
            topTransparentLnl.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        }
        mAnimation.setDuration(500);
        return mAnimation;
    }

}
