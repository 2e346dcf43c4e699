/*
 * Drives a phone-bill payment page for buying QiDou products. onViewCreated reads the launch URI
 * from the arguments, wires up the phone field, the submit button and the product grid, then
 * creates a presenter and asks it for cashier info. The presenter calls back into updateQiDouView,
 * showHalfScreenPay and toPayResultView as the flow moves on. The grid callback, the submit
 * handler and the half-screen code sheet share the selected product, the cashier info and the
 * percent through fields. Tracking pingbacks go out on page show, product choice, pay click, load
 * failure and stop.
 */
package com.iqiyi.pay.qidouphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.fragments.CommonBaseFragment;
import com.iqiyi.pay.qidou.adapter.QiDouOrderAdapter;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeResultFragment;
import com.iqiyi.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidouphone.contracts.IQiDouTelPayConstract;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayConfirmInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.presenters.QiDouTelPayPresenter;
import com.iqiyi.pay.qidouphone.view.QiDouTelPayHalfScreenPayView;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class QiDouTelPayFragment extends CommonBaseFragment implements IQiDouTelPayConstract.IView, View.OnClickListener  {

    private static final String TAG = "QiDouTelPayFragment";

    private Uri mUri;

    private EditText mTelEdt;

    private ImageView mTelDelImg;

    /**
     * Exchange percent passed to the order adapter. updatePercent sets it to the first pay type's
     * ratio times 100, or to 50.0 when there are no pay types.
     */
    private double mPercent;

    private QiDouOrderAdapter mQiDouOrderAdapter;

    /**
     * Product charged on submit and on code requests. It is set by the grid callback or by
     * initSelectedOrder, and stays null when no product list has been loaded.
     */
    private QiDouProduct mSelectedQiDouProduct;

    private QiDouTelPayCashierInfo mQiDouTelPayCashierInfo;

    private IQiDouTelPayConstract.IPresenter mPresenter;

    /**
     * Half-screen code-entry sheet. It stays null until showHalfScreenPay runs, so back handling
     * and the result callback check it first.
     */
    private QiDouTelPayHalfScreenPayView mHalfScreenPay;

    /**
     * Stores the URI as a string under "uri_data". A null uri throws here because toString is
     * called on it.
     */
    public static QiDouTelPayFragment newInstance(Uri uri) {
        QiDouTelPayFragment fragment = new QiDouTelPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before the presenter request, because it reads mUri from the arguments
        // and mUri is then passed to getQiDouCashierInfo.
        initData();
        initView(view);
        // The presenter is created after initView, so the views and the adapter exist before the
        // cashier request calls back to update them.
        mPresenter = new QiDouTelPayPresenter(getActivity(), this);
        mPresenter.getQiDouCashierInfo(mUri);
    }

    private void initData() {
        if (getArguments() != null) {
            mUri = PayUriDataUtils.getUriData(getArguments());
            // partner, rpage, block and rseat are read only from URIs with the "iqiyi" scheme.
            // Otherwise they keep the values held by the base fragment.
            if (mUri != null && "iqiyi".equals(mUri.getScheme())) {
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                block = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
            }
        }
    }

    private void initSelectedOrder() {
        //优先获取用户选择的，没选择的话获取默认
        if (mSelectedQiDouProduct != null) {
           return;
        }

        // Takes the first product whose checked flag is the string "1". For example, products
        // A("0"), B("1"), C("1") select B.
        if (!(mQiDouTelPayCashierInfo == null || mQiDouTelPayCashierInfo.products == null)) {
            for (QiDouProduct qiDouProduct : mQiDouTelPayCashierInfo.products) {
                if ("1".equals(qiDouProduct.checked)) {
                    mSelectedQiDouProduct = qiDouProduct;
                    break;
                }
            }
        }
        //如果还是没有，就获取第一个
        if (mSelectedQiDouProduct == null && mQiDouTelPayCashierInfo != null && mQiDouTelPayCashierInfo.products != null && !mQiDouTelPayCashierInfo.products.isEmpty()) {
            mSelectedQiDouProduct = mQiDouTelPayCashierInfo.products.get(0);
        }
    }

    private void initView(View view) {
        mTelEdt = (EditText) view.findViewById(R.id.qd_phone_pay_tel_et);
        mTelDelImg = (ImageView) view.findViewById(R.id.qd_phone_pay_tel_X);
        mTelDelImg.setOnClickListener(this);
        TextView submitTxt = (TextView) view.findViewById(R.id.txt_phone_submit);
        submitTxt.setOnClickListener(this);
        // The watcher is attached before setTextChangedListener prefills the user's phone. That
        // way the prefill itself sets the delete icon and the submit state.
        setTextChangedListener(submitTxt);
        setAdapter(view);
    }

    private void setAdapter(View view) {
        GridView qiDouAmountGridview = (GridView) view.findViewById(R.id.qd_phone_orders);
        mQiDouOrderAdapter = new QiDouOrderAdapter(payActivity);
        mQiDouOrderAdapter.setAdapterType("qidou");
        mQiDouOrderAdapter.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onQiDouOrderSelected(QiDouProduct qiDouProduct) {
                mSelectedQiDouProduct = qiDouProduct;
                sendChooseProductPingback();
            }

            @Override
            public void onOverLimitMax() {

            }
        });
        qiDouAmountGridview.setAdapter(mQiDouOrderAdapter);
    }

    private void setTextChangedListener(final TextView submitTxt) {
        mTelEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows for any text. Submit is enabled only at exactly 11
                // characters, so a 10-digit entry keeps it disabled.
                String inputText = mTelEdt.getText().toString();
                if (!BaseCoreUtil.isEmpty(inputText)) {
                    mTelDelImg.setVisibility(View.VISIBLE);
                } else {
                    mTelDelImg.setVisibility(View.GONE);
                }

                if (inputText.length() == 11) {
                    submitTxt.setEnabled(true);
                } else {
                    submitTxt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Setting the text fires the watcher added just above. The cursor is then moved to the end
        // of the number.
        String userPhone = UserInfoTools.getUserPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            mTelEdt.setText(userPhone);
            mTelEdt.setSelection(userPhone.length());
        }
    }

    private void updatePercent(QiDouTelPayCashierInfo qiDouCashierInfo) {
        try {
            if(qiDouCashierInfo == null || qiDouCashierInfo.qdPayTypes == null || qiDouCashierInfo.qdPayTypes.isEmpty()) {
                mPercent = 50.0;
            } else {
                // The ratio is scaled to a percent; for example, exchargeRatio 0.8 gives 80.0. An
                // exception is logged and leaves mPercent unchanged.
                mPercent = qiDouCashierInfo.qdPayTypes.get(0).exchargeRatio * 100.0;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    private void updateQiDouOrders(ArrayList<QiDouProduct> products) {
        // The selection is resolved before the adapter receives data, so setSelectedOrder gets
        // either the user's choice or the default.
        initSelectedOrder();
        mQiDouOrderAdapter.setPrecent(mPercent);
        if (products != null) {
            mQiDouOrderAdapter.updateData(products);
        }
        mQiDouOrderAdapter.setSelectedOrder(mSelectedQiDouProduct);
    }

    @Override
    public void updateQiDouView(QiDouTelPayCashierInfo qiDouCashierInfo) {
        // A dead activity is reported as a load failure, and the view is left untouched.
        if (!isActivityAlive()) {
            sendLoadFailPingback();
            return;
        }
        mQiDouTelPayCashierInfo = qiDouCashierInfo;
        updatePercent(mQiDouTelPayCashierInfo);
        // With no cashier info or no products, the scroll content (sview) is hidden and the reload
        // view is shown. Otherwise the content is shown and the grid is refilled.
        if (mQiDouTelPayCashierInfo == null || mQiDouTelPayCashierInfo.products == null || mQiDouTelPayCashierInfo.products.isEmpty()) {
            sendLoadFailPingback();
            showReLoadView();
            setViewVisible(R.id.sview, false);
            return;
        }
        setViewVisible(R.id.sview, true);
        updateQiDouOrders(mQiDouTelPayCashierInfo.products);
    }

    @Override
    public void showLoading() {
        showDefaultLoading(getString(R.string.loading_data));
    }

    @Override
    public void showReLoadView() {
        // Clicking the exception layout sends the same cashier request again with the saved URI.
        dismissLoading();
        showLoadDataException(R.id.tk_empty_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.getQiDouCashierInfo(mUri);
            }
        });
    }

    @Override
    public void toPayResultView(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo) {
        // The code sheet is closed first, so it does not stay over the result page or the
        // finishing activity.
        if (mHalfScreenPay != null) {
            mHalfScreenPay.dismiss();
        }
        // With confirm info, the result fragment replaces this one and receives the launch URI.
        // Without it, the activity finishes with RESULT_OK and PAY_RESULT_STATE 620002.
        if (qiDouTelPayConfirmInfo != null) {
            replaceContainerFragmemt(QiDouRechargeResultFragment.newInstance(qiDouTelPayConfirmInfo.generateCashierResult(), mUri.toString()), true);
        } else {
            if (payActivity != null) {
                Intent intent = new Intent();
                intent.putExtra("PAY_RESULT_STATE", 620002);
                payActivity.setResult(Activity.RESULT_OK, intent);
                payActivity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.qd_phone_pay_tel_X) {
            mTelEdt.setText("");
        } else if (viewId == R.id.txt_phone_submit) {
            sendClickPayPingback();
            // Sends the selected product's amount and the typed number for the presenter to check.
            // This needs a product to be selected.
            mPresenter.verifyTelephoneNum(mQiDouTelPayCashierInfo, mSelectedQiDouProduct.amount, mTelEdt.getText().toString());
        } else {
            DbLog.e("QiDouTelPayFragment", "doNothing");
        }
    }

    /**
     * Intentionally empty, because the fragment builds its own presenter in onViewCreated.
     */
    @Override
    public void setPresenter(IQiDouTelPayConstract.IPresenter presenter) {

    }

    @Override
    public void onSupportKeyBack() {
        // Back first closes an open code sheet. Only when the sheet is not showing does the page
        // go back.
        if (mHalfScreenPay != null && mHalfScreenPay.isShowing()) {
            mHalfScreenPay.dismiss();
        } else {
            doback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendShowPagePingback();
        setTopTitle(getString(R.string.p_qd_title));
    }

    @Override
    public void onStop() {
        super.onStop();
        sendCashierClosePingback();
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void showHalfScreenPay(final QiDouTelPayGetMsgInfo getMsgInfo) {
        if (getActivity() == null) {
            return;
        }
        // The number is captured once. Pay and resend-code then use the number as it was when the
        // sheet opened, even if the field changes later.
        final String telNum = mTelEdt.getText().toString();
        mHalfScreenPay = (QiDouTelPayHalfScreenPayView) findViewById(R.id.p_half_screen_pay);
        mHalfScreenPay.setTel(telNum);
        mHalfScreenPay.setIInputListener(new QiDouTelPayHalfScreenPayView.IInputListener() {

            @Override
            public void onTextInput(boolean end, @Nullable String text) {
                // Pay runs only when the sheet reports the code input as finished. It passes the
                // pay type and partner order number from the code response, the captured number
                // and the entered text.
                if (end) {
                    mPresenter.doPay(getMsgInfo.payType, getMsgInfo.partnerOrderNo, telNum, text);
                }
            }
        });

        mHalfScreenPay.setIClickCloseImgListener(new QiDouTelPayHalfScreenPayView.IClickCloseImgListener() {

            @Override
            public void onClick(View v) {
                mHalfScreenPay.dismiss();
            }
        });

        mHalfScreenPay.setIGetMsgCodeListener(new QiDouTelPayHalfScreenPayView.IGetMsgCodeListener() {

            @Override
            public void onClick(View v) {
                // Asking for a new code repeats the phone verification with the captured number
                // and the amount of the currently selected product.
                mPresenter.verifyTelephoneNum(mQiDouTelPayCashierInfo, mSelectedQiDouProduct.amount, telNum);
            }
        });
        mHalfScreenPay.show();
    }

    /**
     * The pay-click event (t "20") carries this page's rpage, block and rseat values. It also
     * sends the values read from the URI as bzid and s2 to s4.
     */
    private void sendClickPayPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "qidou_cashier_telephone")
                .add("block", "go_pay")
                .add("rseat", "go_pay")
                .add("bzid", partner)
                .add("s2", rpage)
                .add("s3", block)
                .add("s4", rseat)
                .send();
    }


    private void sendShowPagePingback() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_telephone")
                .add("bzid", partner)
                .send();
    }

    private void sendLoadFailPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_telephone_loadfail")
                .add("mcnt", "qidou cashier of telphone loads failed")
                .send();
    }

    private void sendChooseProductPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "qidou_cashier_telephone")
                .add("block", "product_display")
                .send();
    }

    private void sendCashierClosePingback() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "qidou_cashier_telephone_out")
                .send();
    }
}
