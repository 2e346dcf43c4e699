/*
 * Runs a VIP payment paid by a phone SMS code. onCreate reads the amount, renewal flag and order
 * fields from the arguments, and onViewCreated creates the PayCenter and wires the views. The
 * verify button calls getSmsCode, which requests a code and stores the returned order code in
 * payParamOrderNo. The response then either pays at once through a redirect URL or opens
 * SmsDialog. The dialog's finish callback passes the typed code to submitNumber, which builds
 * DoPayParams and hands them to PayCenter.doPay.
 */
package com.iqiyi.pay.vipphone.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.common.views.SmsDialog;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vipphone.models.SmsData;
import com.iqiyi.pay.vipphone.request.SmsRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class SmsFragment extends VipBaseFragment implements IPayView {
    private SmsDialog smsDialog;

    /**
     * 支付金额
     */
    private int amount = -1;
    /**
     * 自动续费开关
     */
    private String payAutoRenew = "";


    /**
     * Created in onViewCreated and cleared and nulled in onDestroy; onResume calls it without a
     * null check, so it depends on onViewCreated having run first.
     */
    private PayCenter mPayCenter;

    /**
     * orderCode
     */
    private String payParamOrderNo = "";

    public String trips = "";
    public String pid = "";
    public String serviceCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_sms, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key falls back to -1 or an empty string, so missing arguments surface later as
        // validation toasts rather than exceptions here.
        amount = getArguments().getInt("amount", -1);
        payAutoRenew = getArguments().getString("vippayautorenew", "");
        aid = getArguments().getString("aid", "");
        fr = getArguments().getString("fr", "");
        fc = getArguments().getString("fc", "");
        trips = getArguments().getString("trips", "");
        pid = getArguments().getString("pid", "");
        serviceCode = getArguments().getString("serviceCode", "");
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        // Back first closes a visible code dialog; the page is left only when no dialog is
        // showing.
        if (null != smsDialog && smsDialog.getVisibility() == View.VISIBLE) {
            smsDialog.dismiss();
        } else {
            doback();
        }
    }

    /**
     * 初始化一下
     */
    private void initSmsDialog() {
        // The dialog is looked up in the activity's layout, not the fragment view; if it is
        // absent, smsDialog stays null and showSmsDialog does nothing.
        smsDialog = getActivity().findViewById(R.id.smsdialog);
        if (smsDialog != null) {
            smsDialog.setOnVerifySmsCallback(new SmsDialog.IOnVerifySmsCallback() {
                @Override
                public void onFinish(String smsSecret) {

                    // The empty URL selects the branch in submitNumber that sends the phone, the
                    // typed code and the order fields.
                    submitNumber("", payParamOrderNo, smsSecret);
                }

                @Override
                public void onRetry() {
                    // Retrying sends a new code request, whose success overwrites payParamOrderNo.
                    getSmsCode();
                }
            });
        }
    }

    private void showSmsDialog() {
        // The dialog opens only when a phone number is entered, and it is given that number.
        if (null != smsDialog && mPhoneEdit != null && !BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
            smsDialog.show(mPhoneEdit.getText().toString());
        }
    }

    /**
     * 提交电话号码
     *
     * @param url
     * @param orderCode
     * @param smsSecret
     */
    private void submitNumber(String url, String orderCode, String smsSecret) {
        BaseCoreUtil.hideSoftkeyboard(getActivity());
        if (mPhoneEdit == null || BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        if (BaseCoreUtil.isEmpty(payParamOrderNo)) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_pay_sms_getcode_re));
            return;
        }

        if (amount <= 0) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_smspay_intentdata_error));
            return;
        }

        if (BaseCoreUtil.isEmpty(payAutoRenew)) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_smspay_intentdata_error));
            return;
        }

        DoPayParams params = new DoPayParams();
        params.cashierType = "vip";
        // Pay type "70" matches the type passed to doPay below and the one used for the code
        // request.
        params.payType = "70";
        params.serviceCode = serviceCode;
        params.orderCode = orderCode;

        // A non-empty URL sends only the redirect and the common fields. Otherwise the full phone,
        // code and order details are sent.
        if (!BaseCoreUtil.isEmpty(url)) {
            params.redirectUrl = url;
        } else {

            params.pid = pid;
            params.aid = aid;
            params.payParamMobileCode = smsSecret;
            params.fc = fc;
            params.fr = fr;
            params.amount = amount;
            params.payParamMobile = mPhoneEdit.getText().toString();
            params.payParamOrderNo = payParamOrderNo;
            params.payAutoRenew = payAutoRenew;
        }

        mPayCenter.doPay("70", params, new IPay.IPayCallback() {
            @Override
            public void onActionError(Object var, PayErrorInfo errorInfo) {
                onPayError(errorInfo);
            }

            @Override
            public void onSuccess(Object var, Object var1) {
                // After a success the result is handled first, and only then is a still-visible
                // dialog closed; errors are routed to onPayError.
                handlePayResult(var1);
                if (null != smsDialog && smsDialog.getVisibility() == View.VISIBLE) {
                    smsDialog.dismiss();
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onViewCreated.
        mPayCenter.reInvoke();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayCenter = PayCenter.newInstance(0x1, payActivity, this);
        // The text watcher added by initPhoneEdit uses mVerifyButton, which initVerifyButton sets
        // next. The prefill setText runs before the watcher is attached, so no callback can reach
        // a null button.
        initInfoView();
        initPhoneEdit();
        initVerifyButton();
        initSmsDialog();
    }

    /**
     * 点下一步
     */
    private void getSmsCode() {
        if (mPhoneEdit == null || BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        // The loading view is dismissed in both network callbacks.
        showDefaultLoading(getString(R.string.loading_submit));

        DoPayParams params = new DoPayParams();
        params.serviceCode = serviceCode;
        params.pid = pid;
        params.amount = amount;
        params.aid = aid;
        params.payType = "70";
        params.fc = fc;
        params.fr = fr;
        params.payParamMobile = mPhoneEdit.getText().toString();
        // The order number and code are left empty because this response is what supplies the
        // order code.
        params.payParamOrderNo = "";
        params.payParamMobileCode = "";
        params.cashierType = "vip";


        SmsRequestBuilder.getPaySMSRequest(params).sendRequest(new INetworkCallback<SmsData>() {
            @Override
            public void onErrorResponse(Exception e) {
                dismissLoading();
                PayToast.showCustomToast(getActivity(), getString(R.string.p_network_error));
            }

            @Override
            public void onResponse(SmsData response) {

                // Success needs a non-null response, code A00000 and a non-empty order code;
                // anything else falls to the error toasts.
                if (null != response && "A00000".equals(response.code) && !BaseCoreUtil.isEmpty(response.orderCode)) {
                    payParamOrderNo = response.orderCode;

                    // A "url" content type with a redirect pays immediately without the dialog,
                    // passing an empty SMS code.
                    if (response.contentType.equals("url") && !BaseCoreUtil.isEmpty(response.redirectUrl)) {

                        //短信支付
                        submitNumber(response.redirectUrl, payParamOrderNo, "");

                    } else {
                        if (!BaseCoreUtil.isEmpty(response.message)) {
                            PayToast.showCustomToast(getActivity(), response.message);
                        }
                        showSmsDialog();
                    }
                } else {
                    if (null != response && !BaseCoreUtil.isEmpty(response.message)) {
                        PayToast.showCustomToast(getActivity(), response.message);
                    } else {
                        PayToast.showCustomToast(getActivity(), getString(R.string.p_pay_sms_getcode_error));
                    }

                }
                // Dismissal comes after the branches, so on the redirect path submitNumber has
                // already started before loading is hidden.
                dismissLoading();

            }
        });

    }

    public void initInfoView() {
        setTopTitle(getString(R.string.p_sms_vip_pay));
        ImageView backImg = (ImageView) getActivity().findViewById(R.id.backImg);
        backImg.setTag("http://images.example/common/20181207/phonePayCard.png");
        ImageLoader.loadImage(backImg);
        userName = (TextView) getActivity().findViewById(R.id.userName);

        if (UserInfoTools.getUserIsLogin()) {
            String str = "";
            String userName = UserInfoTools.getUserName();
            if (!BaseCoreUtil.isEmpty(userName)) {

                // Long names are cut to six characters: a ten-character name shows as its first 6
                // characters plus "...", while a seven-character name shows in full.
                if (userName.length() >= 8) {
                    str = userName.substring(0, 6) + "...";
                } else {
                    str = userName;
                }
            }
            String hidePhone = UserInfoTools.getUserHidePhone();//隐藏号码

            // The masked phone is appended in parentheses after the name, or stands alone when
            // there is no name.
            if (!BaseCoreUtil.isEmpty(hidePhone)) {
                str += "(" + hidePhone + ")";
            }
            this.userName.setText(str);
        }
        smsPrice = (TextView) getActivity().findViewById(R.id.smsPrice);
        // The layout's own price text is replaced only when a non-empty trips argument was passed.
        if (!BaseCoreUtil.isEmpty(trips)) {
            smsPrice.setText(trips);
        }

    }

    private TextView mVerifyButton;
    private EditText mPhoneEdit;
    private TextView userName;
    private TextView smsPrice;
    private ImageView mClearButton;


    /**
     * Looks up the clear button and phone field in the activity layout, prefills an empty field
     * with the account phone, and keeps the clear and verify buttons in step with the text.
     */
    public void initPhoneEdit() {
        mClearButton = (ImageView) getActivity().findViewById(R.id.phone_clear_button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEdit.setText("");
            }
        });

        mPhoneEdit = (EditText) getActivity().findViewById(R.id.phoneEdit);
        if (mPhoneEdit != null) {
            if (BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
                String phone = UserInfoTools.getUserPhone();
                if (!BaseCoreUtil.isEmpty(phone)) {
                    mPhoneEdit.setText(phone);
                    mClearButton.setVisibility(View.VISIBLE);
                }
            }
            mPhoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The verify button is enabled exactly when the field has text, so getSmsCode
                    // is reached through the button only with a number.
                    if (TextUtils.isEmpty(mPhoneEdit.getText())) {
                        mVerifyButton.setEnabled(false);
                    } else {
                        mVerifyButton.setEnabled(true);

                    }

                    if (TextUtils.isEmpty(mPhoneEdit.getText())) {
                        //输入框为空时，隐藏删除按钮
                        mClearButton.setVisibility(View.GONE);
                    } else {
                        //输入框有内容时，显示删除按钮
                        mClearButton.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });


            // The hint gets an absolute 15sp size span over its whole length, so its size does not
            // follow the field's text size.
            SpannableString ss = new SpannableString(getString(R.string.p_pay_sms_phonenumber_hint));//定义hint的值
            int size = 15;
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);//15指字体大小，true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPhoneEdit.setHint(new SpannedString(ss));

        }
    }

    public void initVerifyButton() {
        mVerifyButton = (TextView) getActivity().findViewById(R.id.verify_button);
        mVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
    }

    @Override
    public void showLoading(int type) {
        // The type argument is ignored; every loading request shows the same submit message.
        showDefaultLoading(getString(R.string.loading_submit));
    }

    @Override
    public void close() {
        // The host activity is finished only while it is still alive.
        if (isActivityAlive()) {
            payActivity.finish();
        }
    }

}
